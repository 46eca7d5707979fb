/*
 * Container for the client's update sites. acceptVoid brackets a document-order walk of each
 * XUpdateSite between visitXUpdateSites and endVisitXUpdateSites.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element UpdateSites: the update sites of the client.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateSites", propOrder = { "updateSite" })
public class XUpdateSites implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	// There is no getter, so the sites are reached only through the walk. The list is null when no
	// UpdateSite element is present, and then only the two container hooks fire.
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "UpdateSite")
	protected List<XUpdateSite> updateSite;

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXUpdateSites(this);
		if(updateSite != null) {
			for(final XUpdateSite child : updateSite) {
				child.acceptVoid(visitor);
			}
		}
		visitor.endVisitXUpdateSites(this);
	}

}
