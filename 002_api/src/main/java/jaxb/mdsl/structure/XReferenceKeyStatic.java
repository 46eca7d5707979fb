/*
 * Abstract base of the ForeignKey and SearchKey elements, which share the same attributes and
 * child lists; @XmlSeeAlso registers both subclasses with JAXB. Each Field child pairs an own
 * field with a field of the target container, and each SupplementField child names a field to copy
 * back. Both lists are created on first read and returned live.
 */
package jaxb.mdsl.structure;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A named key to another container (source, searched in its pane): the linked fields (Field:
 * own field ref = foreign field foreignKeyField) and the supplement fields copied back
 * (SupplementField: own field ref from foreign field foreignField).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceKeyStatic", propOrder = { "field", "supplementField" })
@XmlSeeAlso({ XForeignKey.class, XSearchKey.class })
public abstract class XReferenceKeyStatic extends XReferenceKey {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Field")
	protected List<XForeignKeyField> field;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "SupplementField")
	protected List<XSupplementField> supplementField;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;
	// source and pane are optional, so either may be null; no default is applied.
	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "pane")
	protected String pane;
	// Kept nullable so an absent attribute can be told apart from an explicit one;
	// isParentReference reads absence as false.
	@XmlAttribute(name = "parentReference")
	protected Boolean parentReference;

	// Creates the list on first read; callers add key fields to the returned list itself.
	public List<XForeignKeyField> getField() {
		if(field == null) {
			field = new ArrayList<XForeignKeyField>();
		}
		return field;
	}

	public List<XSupplementField> getSupplementField() {
		if(supplementField == null) {
			supplementField = new ArrayList<XSupplementField>();
		}
		return supplementField;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getPane() {
		return pane;
	}

	public boolean isParentReference() {
		return parentReference == null ? false : parentReference;
	}

	// getSimpleName prints the concrete subclass, e.g. "XSearchKey [name=k, source=s]".
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [name=" + name + ", source=" + source + "]";
	}

}
