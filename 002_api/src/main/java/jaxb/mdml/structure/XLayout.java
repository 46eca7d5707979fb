/*
 * Binds a Layout: optional Global settings and Define block, a list of panes, a name and a source.
 * A visit fires the layout's start callback, then Global, Define and each pane in document order,
 * then the end callback, so visitors see layout-wide settings and definitions before any pane.
 */
package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A dialog layout; source names the container it is bound to.
 */
@XmlType(name = "Layout")
@XmlAccessorType(XmlAccessType.FIELD)
public class XLayout implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Global")
	protected XGlobal global;
	@XmlElement(name = "Define")
	protected XDefine define;
	/**
	 * Every Pane element unmarshals into an XLayoutMember, which carries the pane's own style,
	 * definitions, actions and views.
	 */
	@XmlElement(name = "Pane")
	protected List<XLayoutMember> panes;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "source")
	protected String source;

	public XGlobal getGlobal() {
		return global;
	}

	public XDefine getDefine() {
		return define;
	}

	/**
	 * @return the live list
	 */
	public List<XLayoutMember> getPanes() {
		if(panes == null) {
			panes = new ArrayList<>();
		}
		return panes;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		if(global != null) {
			global.acceptVoid(visitor);
		}
		if(define != null) {
			define.acceptVoid(visitor);
		}
		// Using the getter makes an absent Pane list an empty loop instead of a null dereference.
		for(final XLayoutMember child : getPanes()) {
			child.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXLayout(this);
		acceptChildren(visitor);
		visitor.endVisitXLayout(this);
	}
}
