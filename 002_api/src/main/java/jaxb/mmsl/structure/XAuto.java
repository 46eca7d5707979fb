package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The auto-start section: workspaces opened at start, usually references to menu items.
 */
@XmlType(name = "Auto")
@XmlAccessorType(XmlAccessType.FIELD)
public class XAuto extends XAutoContent implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXAuto(this);
		acceptChildren(visitor);
		visitor.endVisitXAuto(this);
	}
}
