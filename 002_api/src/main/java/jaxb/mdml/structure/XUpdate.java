/*
 * Binds the Update action with nothing beyond inherited action data, visiting as a leaf through
 * its begin and end hooks only.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The update action.
 */
@XmlType(name = "Update")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUpdate extends XAbstractAction {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUpdate(this);
		visitor.endVisitXUpdate(this);
	}
}
