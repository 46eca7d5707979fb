/*
 * Adds four optional sub-actions to the base action, each mapped to its own child element in the
 * fixed order Up, Down, Indent, Outdent. @XmlSeeAlso registers XMove, so a JAXB context built from
 * this type also knows the subclass.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Move actions: the optional Up, Down, Indent and Outdent actions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MoveBase", propOrder = { "up", "down", "indent", "outdent" })
@XmlSeeAlso({ XMove.class })
public class XMoveBase extends XBaseAction {

	private static final long serialVersionUID = 1L;

	// Each sub-action is null when its element is absent, and its getter returns it without a
	// default.
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Up")
	protected XBaseAction up;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Down")
	protected XBaseAction down;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Indent")
	protected XBaseAction indent;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Outdent")
	protected XBaseAction outdent;

	public XBaseAction getUp() {
		return up;
	}

	public XBaseAction getDown() {
		return down;
	}

	public XBaseAction getIndent() {
		return indent;
	}

	public XBaseAction getOutdent() {
		return outdent;
	}

}
