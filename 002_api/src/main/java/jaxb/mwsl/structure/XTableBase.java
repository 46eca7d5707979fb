/*
 * Concrete table pane built on XDialogComponentBase. It reads an optional pluginId attribute,
 * which stays null when absent, and its getType always reports TABLE so callers can dispatch on
 * the component kind.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A table pane (a list of records).
 */
@XmlType(name = "TableBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTableBase extends XDialogComponentBase {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "pluginId")
	protected String pluginId;

	public String getPluginId() {
		return pluginId;
	}

	@Override
	public XeComponentType getType() {
		return XeComponentType.TABLE;
	}
}
