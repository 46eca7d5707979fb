package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when its condition holds and no earlier branch of the conditional was taken.
 */
@XmlType(name = "GroupElseIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XGroupElseIf extends XGroupConditional implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXGroupElseIf(this);
		acceptChildren(visitor);
		visitor.endVisitXGroupElseIf(this);
	}
}
