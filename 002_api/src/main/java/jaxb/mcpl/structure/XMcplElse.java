package jaxb.mcpl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when no earlier branch of the conditional was taken.
 */
@XmlType(name = "McplElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMcplElse extends XMcplContent implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXMcplElse(this);
		acceptChildren(visitor);
		visitor.endVisitXMcplElse(this);
	}
}
