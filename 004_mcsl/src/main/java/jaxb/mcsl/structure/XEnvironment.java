/*
 * Groups the Define block and the Binding list of an MCSL environment and starts the visitor walk
 * over both. Define comes first in propOrder and in acceptVoid alike, so a visitor has seen every
 * named field group before any entity binding.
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
 * Element Environment: named field groups (Define) and the environment of each entity (Binding).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Environment", propOrder = { "define", "binding" })
public class XEnvironment implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Define")
	protected XDefine define;
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Binding")
	protected List<XBinding> binding;

	public XDefine getDefine() {
		return define;
	}

	public void setDefine(XDefine value) {
		this.define = value;
	}

	public List<XBinding> getBinding() {
		if(binding == null) {
			binding = new ArrayList<XBinding>();
		}
		return binding;
	}

	// Appends to the existing binding list instead of replacing it, ignores a null collection, and
	// returns this for chaining.
	public XEnvironment withBinding(Collection<XBinding> values) {
		if(values != null) {
			getBinding().addAll(values);
		}
		return this;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXEnvironment(this);
		if(define != null) {
			define.acceptVoid(visitor);
		}
		// getBinding creates an empty list when none was read, so the loop never meets null.
		// Bindings are visited in document order, after Define.
		for(final XBinding child : getBinding()) {
			child.acceptVoid(visitor);
		}
		visitor.endVisitXEnvironment(this);
	}

}
