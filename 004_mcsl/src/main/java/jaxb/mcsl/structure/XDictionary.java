/*
 * Maps one Dictionary element with its required source attribute. It has no children, so
 * acceptVoid calls visitXDictionary and endVisitXDictionary back to back, and a visitor meets it
 * as a leaf inside XDictionaries.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Dictionary: one dictionary, named by source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dictionary")
public class XDictionary implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source", required = true)
	protected String source;

	public String getSource() {
		return source;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXDictionary(this);
		visitor.endVisitXDictionary(this);
	}

}
