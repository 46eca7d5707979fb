/*
 * Maps one function definition: a required name and type, an optional list of parameter names, and
 * an expression given either as a value attribute or as a nested Value element.
 */
package jaxb.mwsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * A function: name, result type, parameter names and the expression, given as value attribute or
 * as nested Value element.
 */
@XmlType(name = "FunctionBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFunctionBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "type", required = true)
	protected XeFunctionType type;
	@XmlAttribute(name = "parameters")
	@XmlList
	protected List<String> parameters;
	/**
	 * Nothing in this mapping forces exactly one of value and valueElement to be present, so
	 * either getter can return null.
	 */
	@XmlAttribute(name = "value")
	protected String value;

	@XmlElement(name = "Value")
	protected XValueBase valueElement;

	public String getName() {
		return name;
	}

	public XeFunctionType getType() {
		return type;
	}

	/**
	 * @return the live list
	 */
	public List<String> getParameters() {
		if(parameters == null) {
			parameters = new ArrayList<>();
		}
		return parameters;
	}

	public String getValue() {
		return value;
	}

	public XValueBase getValueElement() {
		return valueElement;
	}
}
