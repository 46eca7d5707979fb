/*
 * Holds two title strings read from XML attributes, one for exact-match filter fields and one for
 * wildcard filter fields. Getters return them raw, with null when absent. A visit is a start call
 * followed by an end call.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Shadow titles shown in empty filter fields.
 */
@XmlType(name = "FilterConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFilterConfiguration implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "exactMatchShadowTitle")
	protected String exactMatchShadowTitle;
	@XmlAttribute(name = "wildcardShadowTitle")
	protected String wildcardShadowTitle;

	/**
	 * No type tag is attached, unlike the expression-typed getters in sibling classes.
	 */
	public String getExactMatchShadowTitle() {
		return exactMatchShadowTitle;
	}

	public String getWildcardShadowTitle() {
		return wildcardShadowTitle;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFilterConfiguration(this);
		visitor.endVisitXFilterConfiguration(this);
	}
}
