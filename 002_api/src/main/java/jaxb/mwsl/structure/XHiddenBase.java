package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A pane that is not shown; its connections and layout serve its sub-components.
 */
@XmlType(name = "HiddenBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XHiddenBase extends XPaneBase {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "pluginId")
	protected String pluginId;

	public String getPluginId() {
		return pluginId;
	}

	@Override
	public XeComponentType getType() {
		return XeComponentType.HIDDEN;
	}
}
