/*
 * Binds a role name, source, to the access list of workspaces granted to that role. Unlike most
 * classes here it does not implement XiVisitable, and XiVisitor has no hooks for it.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Role: the workspaces granted to the role named by source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Role", propOrder = { "accessList" })
public class XRole implements Serializable {

	private static final long serialVersionUID = 1L;

	// Required in the schema; it is read or replaced through the getter and setter.
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "AccessList", required = true)
	protected XAccessList accessList;
	@XmlAttribute(name = "source", required = true)
	protected String source;

	public XAccessList getAccessList() {
		return accessList;
	}

	public void setAccessList(XAccessList value) {
		this.accessList = value;
	}

	public String getSource() {
		return source;
	}

}
