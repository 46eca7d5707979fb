/*
 * Holds a named description read from XML: a name marked required and a title tagged with the
 * title type. Getters return the raw strings, and a visit is a start call followed by an end call.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named description.
 */
@XmlType(name = "Description")
@XmlAccessorType(XmlAccessType.FIELD)
public class XDescription implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * The required flag is enforced only under schema validation; otherwise a missing name stays
	 * null.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;

	public String getName() {
		return name;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXDescription(this);
		visitor.endVisitXDescription(this);
	}
}
