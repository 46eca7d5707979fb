/*
 * Settings for a single popup, named by source. It is a leaf, so acceptVoid calls visitXPopup and
 * endVisitXPopup with no children between.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Popup: sort order and restraint of the popup named by source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Popup")
public class XPopup implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source", required = true)
	protected String source;
	/**
	 * Null when the attribute is absent.
	 */
	@XmlAttribute(name = "order")
	protected XeSortingOrderType order;
	/**
	 * Kept as raw text; nothing here parses or evaluates the expression.
	 */
	@XmlAttribute(name = "restrain")
	protected String restrain;

	public String getSource() {
		return source;
	}

	public XeSortingOrderType getOrder() {
		return order;
	}

	public String getRestrain() {
		return restrain;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXPopup(this);
		visitor.endVisitXPopup(this);
	}

}
