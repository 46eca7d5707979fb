package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when its condition holds and no earlier branch of the conditional was taken.
 */
@XmlType(name = "AutoElseIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XAutoElseIf extends XAutoConditional implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXAutoElseIf(this);
		acceptChildren(visitor);
		visitor.endVisitXAutoElseIf(this);
	}
}
