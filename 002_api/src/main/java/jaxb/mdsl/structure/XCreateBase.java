package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Create: the create action, with the optional Insert and Add actions that start a new
 * record.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateBase", propOrder = { "insert", "add" })
public class XCreateBase extends XBaseAction {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Insert")
	protected XBaseAction insert;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Add")
	protected XBaseAction add;

	public XBaseAction getInsert() {
		return insert;
	}

	public XBaseAction getAdd() {
		return add;
	}

}
