/*
 * Maps a Filter pane, reported as the FILTER component type, with an optional pluginId.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A filter pane; manualSearch: search only on request.
 */
@XmlType(name = "FilterBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFilterBase extends XPaneBase {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "pluginId")
	protected String pluginId;
	@XmlAttribute(name = "manualSearch")
	protected Boolean manualSearch;

	public String getPluginId() {
		return pluginId;
	}

	/**
	 * An absent manualSearch attribute reads as false, so search is manual only when the attribute
	 * is true.
	 */
	public boolean isManualSearch() {
		return manualSearch == null ? false : manualSearch;
	}

	@Override
	public XeComponentType getType() {
		return XeComponentType.FILTER;
	}
}
