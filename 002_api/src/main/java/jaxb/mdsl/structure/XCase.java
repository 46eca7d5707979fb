/*
 * Binds a Case element: a required value attribute and a list of keys. ForeignKey and SearchKey
 * children go into one list, typed by XReferenceKeyStatic, in document order; the getter creates
 * it on demand.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Case of a ForeignKeySwitch: the keys that apply when the switch field has the value
 * (a typed popup literal, Type'Literal).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Case", propOrder = { "foreignKeyOrSearchKey" })
public class XCase implements Serializable {

	private static final long serialVersionUID = 1L;

	// Only ForeignKey and SearchKey are mapped, unlike XBasePane, so no ForeignKeySwitch element
	// is bound inside a case.
	@XmlElements({
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKey", type = XForeignKey.class),
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "SearchKey", type = XSearchKey.class)
	})
	protected List<XReferenceKeyStatic> foreignKeyOrSearchKey;
	// Required attribute, kept as the raw text from XML.
	@XmlAttribute(name = "value", required = true)
	protected String value;

	// Never returns null: an empty list is created on first call, and the same list is returned
	// after that.
	public List<XReferenceKeyStatic> getForeignKeyOrSearchKey() {
		if(foreignKeyOrSearchKey == null) {
			foreignKeyOrSearchKey = new ArrayList<XReferenceKeyStatic>();
		}
		return foreignKeyOrSearchKey;
	}

	public String getValue() {
		return value;
	}

}
