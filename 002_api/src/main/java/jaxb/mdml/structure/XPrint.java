/*
 * Binds the Print action, adding a layout attribute that names the print layout as a plain string.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The print action; layout names the print layout.
 */
@XmlType(name = "Print")
@XmlAccessorType(XmlAccessType.FIELD)
public class XPrint extends XAbstractAction {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "layout")
	protected String layout;

	public String getLayout() {
		return layout;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The layout name is not traversed; only the start and end callbacks fire.
		visitor.visitXPrint(this);
		visitor.endVisitXPrint(this);
	}
}
