/*
 * Maps the Delete element onto the general action base rather than the create-action base, adding
 * no fields.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The delete action.
 */
@XmlType(name = "Delete")
@XmlAccessorType(XmlAccessType.FIELD)
public class XDelete extends XAbstractAction {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXDelete(this);
		visitor.endVisitXDelete(this);
	}
}
