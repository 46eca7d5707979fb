/*
 * Wraps the one AccessList that applies to every role. The mapping flags the element as required,
 * yet getAccessList returns null if a document omits it.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element AllRoles: the workspaces granted to every role.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllRoles", propOrder = { "accessList" })
public class XAllRoles implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "AccessList", required = true)
	protected XAccessList accessList;

	public XAccessList getAccessList() {
		return accessList;
	}

}
