/*
 * Maps one widget argument onto the shared argument base; a visit is just a start call followed by
 * an end call.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An argument of a widget.
 */
@XmlType(name = "BrowserWidgetArgument")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowserWidgetArgument extends XAbstractArgument {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowserWidgetArgument(this);
		visitor.endVisitXBrowserWidgetArgument(this);
	}
}
