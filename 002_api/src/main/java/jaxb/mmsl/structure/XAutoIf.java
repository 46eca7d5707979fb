package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Branch taken when its condition holds;
 * default is the value used when the condition cannot be evaluated.
 */
@XmlType(name = "AutoIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XAutoIf extends XAutoContent implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "condition", required = true)
	protected String condition;
	@XmlAttribute(name = "default")
	protected Boolean _default;

	public String getCondition() {
		return condition;
	}

	public boolean isDefault() {
		return _default == null ? false : _default;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXAutoIf(this);
		acceptChildren(visitor);
		visitor.endVisitXAutoIf(this);
	}
}
