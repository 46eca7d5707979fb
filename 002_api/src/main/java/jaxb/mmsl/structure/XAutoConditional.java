package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An If or ElseIf branch of the auto-start section; default is the value used when its condition cannot be
 * evaluated.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAutoConditional extends XAutoContent {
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
}
