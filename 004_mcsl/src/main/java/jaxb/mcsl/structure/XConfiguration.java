/*
 * Keeps the UpdateSites, Dictionaries and Popups children in one mixed list in document order, and
 * walks them in that same order for an XiVisitor. The list is typed Object, so the element name
 * alone decides which class each entry has.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Configuration: update sites, dictionaries and popups, in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Configuration", propOrder = { "updateSitesOrDictionariesOrPopups" })
public class XConfiguration implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	// Each element name maps to one class, so unmarshalling puts an XUpdateSites, XDictionaries or
	// XPopups into the shared list. Entries added through the getter or the with method are not
	// type-checked.
	@XmlElements({
		@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "UpdateSites", type = XUpdateSites.class),
		@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Dictionaries", type = XDictionaries.class),
		@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Popups", type = XPopups.class)
	})
	protected List<Object> updateSitesOrDictionariesOrPopups;

	public List<Object> getUpdateSitesOrDictionariesOrPopups() {
		if(updateSitesOrDictionariesOrPopups == null) {
			updateSitesOrDictionariesOrPopups = new ArrayList<Object>();
		}
		return updateSitesOrDictionariesOrPopups;
	}

	public XConfiguration withUpdateSitesOrDictionariesOrPopups(Collection<Object> values) {
		if(values != null) {
			getUpdateSitesOrDictionariesOrPopups().addAll(values);
		}
		return this;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXConfiguration(this);
		// Each entry is cast to XiVisitable before dispatch, so an entry of another type added by
		// hand throws ClassCastException partway through, after earlier siblings were already
		// visited. An empty Configuration produces only the begin and end calls.
		for(final Object child : getUpdateSitesOrDictionariesOrPopups()) {
			((XiVisitable) child).acceptVoid(visitor);
		}
		visitor.endVisitXConfiguration(this);
	}

}
