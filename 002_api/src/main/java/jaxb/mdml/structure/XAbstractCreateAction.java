/*
 * Base for actions that create a record, adding raw string attributes postTrigger and loginRules
 * to XAbstractGenericAction. Unlike XAbstractAction, it has no preTrigger and does not declare
 * XGeneralActionScopeProvider.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An action that creates a record; postTrigger is a list of trigger ids.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractCreateAction extends XAbstractGenericAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the attribute is absent; the string is not split into ids here.
	 */
	@XmlAttribute(name = "postTrigger")
	protected String postTrigger;
	@XmlAttribute(name = "loginRules")
	protected String loginRules;

	public String getPostTrigger() {
		return postTrigger;
	}

	@McZalralixXmlType(typeName = "XExpressionListType")
	public String getLoginRules() {
		return loginRules;
	}
}
