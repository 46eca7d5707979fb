/*
 * Maps the BrowserElse element onto the shared browser content base without adding a condition or
 * any other field.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Browser content used when no earlier branch applies.
 */
@XmlType(name = "BrowserElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowserElse extends XAbstractBrowserContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowserElse(this);
		// Children are visited between the start and end calls, so the visitor sees them inside
		// this branch.
		acceptChildren(visitor);
		visitor.endVisitXBrowserElse(this);
	}
}
