/*
 * Binds a use of a style: a ref name, space-separated parameter values and an optional condition
 * expression, visiting as a leaf node.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * Use of a style; parameters are not references to fields.
 */
@XmlType(name = "Style")
@XmlAccessorType(XmlAccessType.FIELD)
public class XStyle implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref")
	protected String ref;
	/**
	 * XmlList splits the single attribute on whitespace, so parameters="a b c" unmarshals to three
	 * entries, and the list is joined with spaces when marshalled.
	 */
	@XmlAttribute(name = "parameters")
	@XmlList
	protected List<String> parameters;
	@XmlAttribute(name = "condition")
	protected String condition;

	public String getRef() {
		return ref;
	}

	/**
	 * @return the live list of the space-separated items
	 */
	public List<String> getParameters() {
		// Created lazily so an absent attribute yields an empty, modifiable list rather than null.
		if(parameters == null) {
			parameters = new ArrayList<>();
		}
		return parameters;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXStyle(this);
		visitor.endVisitXStyle(this);
	}
}
