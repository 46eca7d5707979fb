/*
 * Keeps a boolean expression as the raw text content of its element. Nothing here parses or checks
 * it, and unlike XBinding or XDefine it takes no part in the XiVisitor walk.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Element Condition: a boolean expression as element text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Condition")
public class XCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlValue
	protected String value;

	public String getValue() {
		return value;
	}

}
