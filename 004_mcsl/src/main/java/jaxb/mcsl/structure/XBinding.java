/*
 * Maps one Binding element with its required entity and namespace attributes and optional Fields
 * and Restriction children. It is reached through XEnvironment's binding list during a visitor
 * walk. Fields and Restriction have no getters, so a visitor is the only way to read them.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Binding: the environment of an entity: its namespace (text with placeholders), fields
 * and restriction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Binding", propOrder = { "fields", "restriction" })
public class XBinding implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Fields")
	protected XFields fields;
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Restriction")
	protected XRestriction restriction;
	@XmlAttribute(name = "entity", required = true)
	protected String entity;
	@XmlAttribute(name = "namespace", required = true)
	protected String namespace;

	public String getEntity() {
		return entity;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXBinding(this);
		if(fields != null) {
			fields.acceptVoid(visitor);
		}
		if(restriction != null) {
			restriction.acceptVoid(visitor);
		}
		visitor.endVisitXBinding(this);
	}

}
