/*
 * Maps the Create element onto the create-action base and adds an initPostTrigger string attribute
 * with no expression type tag.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The create action.
 */
@XmlType(name = "Create")
@XmlAccessorType(XmlAccessType.FIELD)
public class XCreate extends XAbstractCreateAction {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "initPostTrigger")
	protected String initPostTrigger;

	public String getInitPostTrigger() {
		return initPostTrigger;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXCreate(this);
		// No children are visited, so end follows start directly.
		visitor.endVisitXCreate(this);
	}
}
