/*
 * Binds the whole text content of its element to one string through XmlValue, so the element
 * carries no attributes or children here. This class does not parse the expression; getValue hands
 * back the text as read.
 */
package jaxb.mwsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Expression text of a function given as element content.
 */
@XmlType(name = "ValueBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XValueBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlValue
	protected String value;

	public String getValue() {
		return value;
	}
}
