/*
 * Shared base for link elements: three optional child elements and many attribute strings and
 * enums. Being XmlTransient, it has no XML type of its own; JAXB binds its fields into each
 * subclass's type. It defines no acceptVoid, so each subclass fires its own callbacks and calls
 * acceptChildren in between.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Attributes and children shared by links: an action, a workspace or a url to open.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XLinkBase implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * Style, Action and Url each exist both as a child element and as a like-named attribute; the
	 * two forms are stored in separate fields and not merged.
	 */
	@XmlElement(name = "Style")
	protected XStyle styleElement;
	@XmlElement(name = "Action")
	protected XAction actionElement;
	@XmlElement(name = "Url")
	protected XUrl urlElement;
	@XmlAttribute(name = "action")
	protected String action;
	@XmlAttribute(name = "arguments")
	protected String arguments;
	@XmlAttribute(name = "disabled")
	protected String disabled;
	/**
	 * Prefixed with an underscore because static is a Java keyword; getStatic exposes it under the
	 * plain name.
	 */
	@XmlAttribute(name = "static")
	protected String _static;
	@XmlAttribute(name = "icon")
	protected String icon;
	/**
	 * iconPosition and size are the only enum-typed attributes; JAXB converts them on unmarshal,
	 * while every other attribute stays a raw string.
	 */
	@XmlAttribute(name = "iconPosition")
	protected XeIconPositionType iconPosition;
	@XmlAttribute(name = "loginRules")
	protected String loginRules;
	@XmlAttribute(name = "preTrigger")
	protected String preTrigger;
	@XmlAttribute(name = "size")
	protected XeSizeType size;
	@XmlAttribute(name = "style")
	protected String style;
	@XmlAttribute(name = "template")
	protected String template;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "tooltip")
	protected String tooltip;
	@XmlAttribute(name = "url")
	protected String url;
	@XmlAttribute(name = "wizard")
	protected String wizard;
	/**
	 * workspace and workspaceTitle are independent strings; nothing here requires one when the
	 * other is set.
	 */
	@XmlAttribute(name = "workspace")
	protected String workspace;
	@XmlAttribute(name = "workspaceTitle")
	protected String workspaceTitle;

	public XStyle getStyleElement() {
		return styleElement;
	}

	public XAction getActionElement() {
		return actionElement;
	}

	public XUrl getUrlElement() {
		return urlElement;
	}

	public String getAction() {
		return action;
	}

	@McZalralixXmlType(typeName = "XExpressionListType")
	public String getArguments() {
		return arguments;
	}

	/**
	 * disabled and static hold unparsed text that is never evaluated in this class.
	 */
	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getDisabled() {
		return disabled;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getStatic() {
		return _static;
	}

	public String getIcon() {
		return icon;
	}

	public XeIconPositionType getIconPosition() {
		return iconPosition;
	}

	@McZalralixXmlType(typeName = "XExpressionListType")
	public String getLoginRules() {
		return loginRules;
	}

	public String getPreTrigger() {
		return preTrigger;
	}

	public XeSizeType getSize() {
		return size;
	}

	@McZalralixXmlType(typeName = "XInvocationListType")
	public String getStyle() {
		return style;
	}

	public String getTemplate() {
		return template;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTooltip() {
		return tooltip;
	}

	public String getUrl() {
		return url;
	}

	public String getWizard() {
		return wizard;
	}

	public String getWorkspace() {
		return workspace;
	}

	public String getWorkspaceTitle() {
		return workspaceTitle;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// Children are traversed in schema order Style, Action, Url; absent elements are skipped,
		// and attributes are never traversed.
		if(styleElement != null) {
			styleElement.acceptVoid(visitor);
		}
		if(actionElement != null) {
			actionElement.acceptVoid(visitor);
		}
		if(urlElement != null) {
			urlElement.acceptVoid(visitor);
		}
	}
}
