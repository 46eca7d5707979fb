/*
 * Maps the BrowserWidgetArguments element onto the shared arguments content base, adding no
 * fields.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The arguments of a widget.
 */
@XmlType(name = "BrowserWidgetArguments")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowserWidgetArguments extends XAbstractBrowserWidgetArgumentsContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowserWidgetArguments(this);
		// The base's children are visited inside this element's start/end pair.
		acceptChildren(visitor);
		visitor.endVisitXBrowserWidgetArguments(this);
	}
}
