/*
 * Base for table field types that is not itself an XML element. Because it is XmlTransient, JAXB
 * maps its six attributes into each subclass's own XML type. It implements XiVisitable but defines
 * no acceptVoid, so every concrete subclass must supply the visit.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Common attributes of fields; an exposed field belongs to the enclosing element.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XBaseTableField implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "style")
	protected String style;
	@XmlAttribute(name = "visibility")
	protected XeVisibilityType visibility;
	/**
	 * Boxed so that an absent attribute stays null, which is distinct from an explicit false.
	 */
	@XmlAttribute(name = "exposed")
	protected Boolean exposed;

	@McZalralixXmlType(typeName = "XFieldRefId")
	public String getName() {
		return name;
	}

	@McZalralixXmlType(typeName = "XFieldRefId")
	public String getSource() {
		return source;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@McZalralixXmlType(typeName = "XInvocationListType")
	public String getStyle() {
		return style;
	}

	public XeVisibilityType getVisibility() {
		return visibility;
	}

	/**
	 * Treats a missing attribute as false, so the result is true only when the XML sets exposed to
	 * true.
	 */
	public boolean isExposed() {
		return exposed == null ? false : exposed;
	}
}
