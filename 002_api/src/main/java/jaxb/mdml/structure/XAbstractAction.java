/*
 * Base for bound action elements that adds two raw string attributes, preTrigger and loginRules,
 * to what XAbstractGenericAction holds. Being @XmlTransient, its fields are bound as part of each
 * concrete subclass's XML type rather than as a type of their own.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An action; preTrigger is a list of trigger ids, loginRules a list of expressions.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractAction extends XAbstractGenericAction implements XGeneralActionScopeProvider {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "preTrigger")
	protected String preTrigger;
	@XmlAttribute(name = "loginRules")
	protected String loginRules;

	public String getPreTrigger() {
		return preTrigger;
	}

	@McZalralixXmlType(typeName = "XExpressionListType")
	public String getLoginRules() {
		return loginRules;
	}
}
