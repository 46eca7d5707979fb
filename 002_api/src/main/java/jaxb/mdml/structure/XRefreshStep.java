/*
 * Binds a RefreshStep element with one optional type attribute, and visits as a leaf node through
 * its begin and end hooks.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Refreshes the pane, the record or all.
 */
@XmlType(name = "RefreshStep")
@XmlAccessorType(XmlAccessType.FIELD)
public class XRefreshStep implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * Left null when the type attribute is absent; getType passes that null on rather than
	 * choosing a default.
	 */
	@XmlAttribute(name = "type")
	protected XeRefreshType type;

	public XeRefreshType getType() {
		return type;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXRefreshStep(this);
		visitor.endVisitXRefreshStep(this);
	}
}
