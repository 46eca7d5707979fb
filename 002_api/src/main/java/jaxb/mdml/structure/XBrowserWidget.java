/*
 * Holds a widget reference read from XML: a source attribute and a list of Arguments elements. The
 * list is created on first access, so callers and the visit always get a non-null live list, and
 * changes to it write back into this object. A visit calls start, then each Arguments child in
 * list order, then end.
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
 * The widget a browser shows.
 */
@XmlType(name = "BrowserWidget")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowserWidget implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Arguments")
	protected List<XBrowserWidgetArguments> arguments;
	@XmlAttribute(name = "source")
	protected String source;

	/**
	 * @return the live list
	 */
	public List<XBrowserWidgetArguments> getArguments() {
		// An absent Arguments element leaves the field null until this getter creates the empty
		// list.
		if(arguments == null) {
			arguments = new ArrayList<>();
		}
		return arguments;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// Uses the getter rather than the field, so a null list becomes an empty loop instead of a
		// NullPointerException.
		for(final XBrowserWidgetArguments child : getArguments()) {
			child.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowserWidget(this);
		acceptChildren(visitor);
		visitor.endVisitXBrowserWidget(this);
	}
}
