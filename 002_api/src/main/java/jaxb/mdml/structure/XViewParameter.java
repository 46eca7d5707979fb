/*
 * Holds the name of one view parameter as a visitable node with no children.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter of a view.
 */
@XmlType(name = "ViewParameter")
@XmlAccessorType(XmlAccessType.FIELD)
public class XViewParameter implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getName() {
		return name;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXViewParameter(this);
		// Called right after the visit because there are no children; the parent XViewParameters
		// visits these in list order.
		visitor.endVisitXViewParameter(this);
	}
}
