/*
 * Binds the record to focus as a list of Match conditions; a visit fires the start callback, each
 * match in document order, then the end callback.
 */
package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The record to focus.
 */
@XmlType(name = "PaneFocus")
@XmlAccessorType(XmlAccessType.FIELD)
public class XPaneFocus implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Match")
	protected List<XMatch> matches;

	/**
	 * @return the live list
	 */
	public List<XMatch> getMatches() {
		// Lazily created and returned live; callers add matches through this list, since the class
		// has no setter.
		if(matches == null) {
			matches = new ArrayList<>();
		}
		return matches;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// With no matches, only the two callbacks fire.
		for(final XMatch child : getMatches()) {
			child.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXPaneFocus(this);
		acceptChildren(visitor);
		visitor.endVisitXPaneFocus(this);
	}
}
