/*
 * Binds the Revert action element, adding nothing to the inherited action data; its visit calls
 * only the begin and end hooks and walks no children.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The revert action.
 */
@XmlType(name = "Revert")
@XmlAccessorType(XmlAccessType.FIELD)
public class XRevert extends XAbstractAction {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXRevert(this);
		visitor.endVisitXRevert(this);
	}
}
