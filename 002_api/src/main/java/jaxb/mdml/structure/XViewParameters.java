/*
 * Collects the Parameter elements of a view in document order and walks a visitor through them.
 * Each parameter's calls are nested between this node's own visit and end visit.
 */
package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters of a view.
 */
@XmlType(name = "ViewParameters")
@XmlAccessorType(XmlAccessType.FIELD)
public class XViewParameters implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Parameter")
	protected List<XViewParameter> parameters;

	/**
	 * @return the live list
	 */
	public List<XViewParameter> getParameters() {
		// When no Parameter elements were read the field is null; this creates an empty list so
		// loops need no null check.
		if(parameters == null) {
			parameters = new ArrayList<>();
		}
		return parameters;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final XViewParameter child : getParameters()) {
			child.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// Two parameters produce six calls: this visit, two visit and end visit pairs, then this
		// end visit.
		visitor.visitXViewParameters(this);
		acceptChildren(visitor);
		visitor.endVisitXViewParameters(this);
	}
}
