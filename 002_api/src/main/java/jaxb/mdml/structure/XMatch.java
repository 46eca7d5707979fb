/*
 * Binds one field and value pair that the focused record must match; as a leaf, a visit fires only
 * its start and end callbacks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A field value the focused record must have.
 */
@XmlType(name = "Match")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMatch implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "field")
	protected String field;
	/**
	 * The value is raw expression text, so it is neither evaluated nor compared with the field
	 * here.
	 */
	@XmlAttribute(name = "value")
	protected String value;

	public String getField() {
		return field;
	}

	@McZalralixXmlType(typeName = "XExpressionType")
	public String getValue() {
		return value;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXMatch(this);
		visitor.endVisitXMatch(this);
	}
}
