/*
 * Carries a source attribute, which the mapping flags as required, and an optional title. Both
 * getters return the raw attribute text, or null when it is absent. The class does not implement
 * XiComponent, so it reports no component type.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A reference to another workspace (source), embedded at this place.
 */
@XmlType(name = "WorkspaceRefBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XWorkspaceRefBase extends XComponentBase {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source", required = true)
	protected String source;
	@XmlAttribute(name = "title")
	protected String title;

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}
}
