/*
 * Holds the name of a fragment to include; a visit fires only the start and end callbacks, since
 * the element has no children.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Includes the definitions of a fragment.
 */
@XmlType(name = "Include")
@XmlAccessorType(XmlAccessType.FIELD)
public class XInclude implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * No matching against XFragment names happens here.
	 */
	@XmlAttribute(name = "fragment", required = true)
	protected String fragment;

	public String getFragment() {
		return fragment;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXInclude(this);
		visitor.endVisitXInclude(this);
	}
}
