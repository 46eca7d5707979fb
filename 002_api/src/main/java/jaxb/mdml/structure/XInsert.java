/*
 * Binds the Insert action on top of the shared create-action base, adding no fields of its own.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The insert action.
 */
@XmlType(name = "Insert")
@XmlAccessorType(XmlAccessType.FIELD)
public class XInsert extends XAbstractCreateAction {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// No children are traversed between the callbacks.
		visitor.visitXInsert(this);
		visitor.endVisitXInsert(this);
	}
}
