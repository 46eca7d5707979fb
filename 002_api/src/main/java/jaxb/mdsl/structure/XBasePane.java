/*
 * Binds a pane: an optional Actions element, a Fields list, a ForeignKeys list and plain
 * attributes. JAXB fills the fields directly; the list getters create empty lists on demand, so
 * callers never see null lists. propOrder writes Actions, then Fields, then ForeignKeys.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A pane of a container: its actions, fields and foreign keys. name is the pane name (default:
 * the pane type's name).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasePane", propOrder = { "actions", "fields", "foreignKeys" })
@XmlSeeAlso({ XBaseFilter.class, XCard.class, XTable.class })
public class XBasePane implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Actions")
	protected XActions actions;
	// The wrapper means Field elements appear inside a Fields element, not directly under the
	// pane.
	@XmlElementWrapper(namespace = "http://vendor.example/ns/mdsl", name = "Fields")
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Field")
	protected List<XField> fields;
	// Each element name picks the class JAXB creates; all three kinds share one list in document
	// order, typed by their common type XReferenceKey.
	@XmlElementWrapper(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKeys")
	@XmlElements({
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKey", type = XForeignKey.class),
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "SearchKey", type = XSearchKey.class),
		@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "ForeignKeySwitch", type = XForeignKeySwitch.class)
	})
	protected List<XReferenceKey> foreignKeys;
	// Read as given, null when absent; no default is applied in this class.
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "entity")
	protected String entity;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "entityTitle")
	protected String entityTitle;
	@XmlAttribute(name = "gender")
	protected String gender;

	public XActions getActions() {
		return actions;
	}

	// Returns the live list, created empty on first call when no Fields element was read.
	public List<XField> getFields() {
		if(fields == null) {
			fields = new ArrayList<XField>();
		}
		return fields;
	}

	// Returns the live list, created empty when absent; callers must check each entry's class to
	// tell the three key kinds apart.
	public List<XReferenceKey> getForeignKeys() {
		if(foreignKeys == null) {
			foreignKeys = new ArrayList<XReferenceKey>();
		}
		return foreignKeys;
	}

	public String getName() {
		return name;
	}

	public String getEntity() {
		return entity;
	}

	public String getTitle() {
		return title;
	}

	public String getEntityTitle() {
		return entityTitle;
	}

}
