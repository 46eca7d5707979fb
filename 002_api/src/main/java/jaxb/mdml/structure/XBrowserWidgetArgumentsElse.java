/*
 * Maps the BrowserWidgetArgumentsElse element onto the shared arguments content base, with no
 * condition of its own.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Widget arguments used when no earlier branch applies.
 */
@XmlType(name = "BrowserWidgetArgumentsElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowserWidgetArgumentsElse extends XAbstractBrowserWidgetArgumentsContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowserWidgetArgumentsElse(this);
		// Children are visited between start and end so the visitor sees them inside this branch.
		acceptChildren(visitor);
		visitor.endVisitXBrowserWidgetArgumentsElse(this);
	}
}
