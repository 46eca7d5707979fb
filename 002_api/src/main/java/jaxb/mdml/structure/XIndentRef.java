/*
 * Binds a reference to the Indent action with no fields beyond its base.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to the indent action.
 */
@XmlType(name = "IndentRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XIndentRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// Only the start and end callbacks fire; nothing is traversed.
		visitor.visitXIndentRef(this);
		visitor.endVisitXIndentRef(this);
	}
}
