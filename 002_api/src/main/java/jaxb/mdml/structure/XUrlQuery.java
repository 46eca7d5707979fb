/*
 * Binds one url query parameter: a field name, a value template and an argument expression list,
 * visiting as a leaf with begin and end hooks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A query parameter of a url; value is a template filled from the arguments.
 */
@XmlType(name = "UrlQuery")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrlQuery implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "field")
	protected String field;
	/**
	 * Kept as the unfilled template text; no substitution from the arguments happens in this
	 * class.
	 */
	@XmlAttribute(name = "value")
	protected String value;
	/**
	 * A single string holding the whole expression list, tagged by the getter annotation; it is
	 * not split here.
	 */
	@XmlAttribute(name = "arguments")
	protected String arguments;

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	@McZalralixXmlType(typeName = "XExpressionListType")
	public String getArguments() {
		return arguments;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUrlQuery(this);
		visitor.endVisitXUrlQuery(this);
	}
}
