/*
 * Holds the name of another Url whose queries are to be added, and reports itself to a visitor as
 * a node with no children.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds the url queries of a named &lt;Url&gt;.
 */
@XmlType(name = "UrlRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrlRef implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref", required = true)
	protected String ref;

	public String getRef() {
		return ref;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUrlRef(this);
		// With no children, the end call follows straight after the visit call.
		visitor.endVisitXUrlRef(this);
	}
}
