/*
 * Maps a container's Define element to two lists: field definitions and reference keys, each
 * nested inside its own grouping element. Both lists start as null, and their getters create them
 * on first read.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Define of a container: fields and foreign keys shared by all its panes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Define", propOrder = { "fields", "foreignKeys" })
public class XDefine implements Serializable {

	private static final long serialVersionUID = 1L;

	// Because of the wrapper, fields sit inside a Fields element rather than directly under
	// Define. An absent wrapper still reads as an empty list through getFields.
	@XmlElementWrapper(namespace = "http://vendor.example/ns/mdsl", name = "Fields")
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Field")
	protected List<XField> fields;
	// One mixed list holds the ForeignKey, SearchKey and ForeignKeySwitch children. The element
	// name picks the subclass, and all of them share the XReferenceKey base.
	@XmlElementWrapper(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKeys")
	@XmlElements({
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKey", type = XForeignKey.class),
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "SearchKey", type = XSearchKey.class),
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKeySwitch", type = XForeignKeySwitch.class)
	})
	protected List<XReferenceKey> foreignKeys;

	public List<XField> getFields() {
		if(fields == null) {
			fields = new ArrayList<XField>();
		}
		return fields;
	}

	public List<XReferenceKey> getForeignKeys() {
		if(foreignKeys == null) {
			foreignKeys = new ArrayList<XReferenceKey>();
		}
		return foreignKeys;
	}

}
