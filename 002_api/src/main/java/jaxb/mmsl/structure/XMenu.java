/*
 * Maps the Menu element. acceptVoid wraps the walk of its children, held in the menuContentG list
 * of XMenuContent, in visitXMenu and endVisitXMenu.
 */
package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The menu: groups and workspace items.
 */
@XmlType(name = "Menu")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMenu extends XMenuContent implements XiVisitable {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXMenu(this);
		acceptChildren(visitor);
		visitor.endVisitXMenu(this);
	}
}
