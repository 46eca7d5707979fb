/*
 * Holds the sort order and restraint defaults that apply to all popups, plus a list of per-popup
 * entries. acceptVoid calls visitXPopups, walks each XPopup in document order and ends with
 * endVisitXPopups, so a visitor can read the defaults before the entries.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Popups: sort order and restraint (boolean expression) for all popups, and per popup.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Popups", propOrder = { "popup" })
public class XPopups implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	// Null when no Popup element is present. There is no getter, so the entries reach other code
	// only through the visitor walk.
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Popup")
	protected List<XPopup> popup;
	@XmlAttribute(name = "order")
	protected XeSortingOrderType order;
	@XmlAttribute(name = "restrain")
	protected String restrain;

	public XeSortingOrderType getOrder() {
		return order;
	}

	public String getRestrain() {
		return restrain;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXPopups(this);
		if(popup != null) {
			for(final XPopup child : popup) {
				child.acceptVoid(visitor);
			}
		}
		visitor.endVisitXPopups(this);
	}

}
