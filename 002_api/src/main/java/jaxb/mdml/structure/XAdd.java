/*
 * Maps the Add element onto the create-action base without adding any fields of its own.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The add action.
 */
@XmlType(name = "Add")
@XmlAccessorType(XmlAccessType.FIELD)
public class XAdd extends XAbstractCreateAction {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// No children are visited, so the end call follows the start call directly.
		visitor.visitXAdd(this);
		visitor.endVisitXAdd(this);
	}
}
