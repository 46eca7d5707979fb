/*
 * Binds a pane's Actions element: one optional field per single standard action and a list for
 * repeated Action elements. Single elements map to plain fields that stay null when absent, while
 * the Action list is created lazily by its getter. propOrder fixes the order in which JAXB writes
 * the children, Create first and Action last.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Actions of a pane: the standard actions it offers (each at most once), its print action
 * and its named actions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Actions", propOrder = { "create", "read", "update", "delete", "printThis", "move", "print", "action" })
public class XActions implements Serializable {

	private static final long serialVersionUID = 1L;

	// Create, Move and Print are bound to their own classes, while Read, Update, Delete and
	// PrintThis share XBaseAction.
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Create")
	protected XCreateBase create;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Read")
	protected XBaseAction read;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Update")
	protected XBaseAction update;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Delete")
	protected XBaseAction delete;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "PrintThis")
	protected XBaseAction printThis;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Move")
	protected XMove move;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Print")
	protected XPrint print;
	// Stays null after unmarshalling when no Action element is present; getAction creates it on
	// demand.
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Action")
	protected List<XAction> action;

	// Returns null when the Create element is absent; the same holds for the other single-action
	// getters.
	public XCreateBase getCreate() {
		return create;
	}

	public XBaseAction getRead() {
		return read;
	}

	public XBaseAction getUpdate() {
		return update;
	}

	public XBaseAction getDelete() {
		return delete;
	}

	public XBaseAction getPrintThis() {
		return printThis;
	}

	public XMove getMove() {
		return move;
	}

	public XPrint getPrint() {
		return print;
	}

	// Never returns null: the list is created on first call and the same list is returned
	// afterwards, so callers add entries to it directly, as no setter exists.
	public List<XAction> getAction() {
		if(action == null) {
			action = new ArrayList<XAction>();
		}
		return action;
	}

}
