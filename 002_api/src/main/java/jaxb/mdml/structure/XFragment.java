/*
 * Holds a named fragment and its optional Define block; a visitor sees the fragment's start
 * callback, then the Define subtree if present, then the end callback.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A fragment: definitions that layouts include by name.
 */
@XmlType(name = "Fragment")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFragment implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Define")
	protected XDefine define;
	/**
	 * Marked required for the schema; the string is stored as read, and nothing here checks that
	 * layouts name an existing fragment.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;

	public XDefine getDefine() {
		return define;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		if(define != null) {
			define.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFragment(this);
		acceptChildren(visitor);
		visitor.endVisitXFragment(this);
	}
}
