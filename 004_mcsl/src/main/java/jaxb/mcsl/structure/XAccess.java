/*
 * Holds the two access parts of an MCSL document: an optional AllRoles block followed by any
 * number of Role entries, in the order propOrder fixes. allRoles can be replaced through its
 * setter, while roles is reachable only through its lazily created list.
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
 * Element Access: the workspaces every role may use (AllRoles) and those of single roles (Role).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Access", propOrder = { "allRoles", "roles" })
public class XAccess implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "AllRoles")
	protected XAllRoles allRoles;
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Role")
	protected List<XRole> roles;

	public XAllRoles getAllRoles() {
		return allRoles;
	}

	public void setAllRoles(XAllRoles value) {
		this.allRoles = value;
	}

	// Creates the list on the first call so callers never get null. Changes to the returned list
	// change this object, and the list is empty when no Role element was read.
	public List<XRole> getRoles() {
		if(roles == null) {
			roles = new ArrayList<XRole>();
		}
		return roles;
	}

}
