package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when no earlier branch of the conditional was taken.
 */
@XmlType(name = "GroupElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XGroupElse extends XGroupContent implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXGroupElse(this);
		acceptChildren(visitor);
		visitor.endVisitXGroupElse(this);
	}
}
