/*
 * Maps the Default element of a foreign key switch to one mixed list of ForeignKey and SearchKey
 * entries, kept in document order.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Default of a ForeignKeySwitch: the keys that apply for values without a Case.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Default", propOrder = { "foreignKeyOrSearchKey" })
public class XDefault implements Serializable {

	private static final long serialVersionUID = 1L;

	// The child element name selects which subclass JAXB creates, so ForeignKey and SearchKey
	// items stay interleaved as they appear in the document.
	@XmlElements({
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKey", type = XForeignKey.class),
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "SearchKey", type = XSearchKey.class)
	})
	protected List<XReferenceKeyStatic> foreignKeyOrSearchKey;

	// Creates the list on first read and returns the live list, which is empty rather than null
	// when Default has no children.
	public List<XReferenceKeyStatic> getForeignKeyOrSearchKey() {
		if(foreignKeyOrSearchKey == null) {
			foreignKeyOrSearchKey = new ArrayList<XReferenceKeyStatic>();
		}
		return foreignKeyOrSearchKey;
	}

}
