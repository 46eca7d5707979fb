/*
 * Collects any number of Exclude entries, each an XWorkspaceItem, in a lazily created list;
 * XAccessList holds at most one such ExcludeList. Unlike the visitable MCSL elements, it has no
 * acceptVoid.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element ExcludeList: workspaces that are never granted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExcludeList", propOrder = { "exclude" })
public class XExcludeList implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Exclude")
	protected List<XWorkspaceItem> exclude;

	// Never returns null, because the first call makes the list. Callers add to or remove from the
	// returned list directly, and withExclude appends to it, ignoring a null collection.
	public List<XWorkspaceItem> getExclude() {
		if(exclude == null) {
			exclude = new ArrayList<XWorkspaceItem>();
		}
		return exclude;
	}

	public XExcludeList withExclude(Collection<XWorkspaceItem> values) {
		if(values != null) {
			getExclude().addAll(values);
		}
		return this;
	}

}
