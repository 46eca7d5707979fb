/*
 * Holds one Container element of an MDSL document as a JAXB bean bound by field. It carries a list
 * of keys, an optional shared definition, up to four pane elements, and its name and aliases
 * attributes. Unmarshalling fills the fields directly. Callers read them through getters and can
 * set name and aliases through chainable with-methods. The propOrder fixes the element order when
 * marshalling: Key, Define, Filter, Card, Table, Popup.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Container: its keys, shared definitions and panes (filter, card, table; popup
 * containers have a popup pane, a filter pane, instead of the filter). aliases is a ";"-separated list of other
 * container names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Container", propOrder = { "key", "define", "filter", "card", "table", "popup" })
public class XContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Key")
	protected List<XKey> key;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Define")
	protected XDefine define;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Filter")
	protected XBaseFilter filter;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Card")
	protected XCard card;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Table")
	protected XTable table;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Popup")
	protected XBaseFilter popup;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "aliases")
	protected String aliases;

	// Creates the key list on first access and returns the live list, so callers add keys by
	// changing it. An absent Key element reads as an empty list, not null.
	public List<XKey> getKey() {
		if(key == null) {
			key = new ArrayList<XKey>();
		}
		return key;
	}

	public XDefine getDefine() {
		return define;
	}

	public XBaseFilter getFilter() {
		return filter;
	}

	public XCard getCard() {
		return card;
	}

	public XTable getTable() {
		return table;
	}

	public XBaseFilter getPopup() {
		return popup;
	}

	public String getName() {
		return name;
	}

	public String getAliases() {
		return aliases;
	}

	// Returns this so that calls chain, e.g. new XContainer().withName(n).withAliases(a).
	public XContainer withName(String value) {
		this.name = value;
		return this;
	}

	public XContainer withAliases(String value) {
		this.aliases = value;
		return this;
	}

	@Override
	public String toString() {
		return "XContainer [name=" + name + ", aliases=" + aliases + "]";
	}

}
