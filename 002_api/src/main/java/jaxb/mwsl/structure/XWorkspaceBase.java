/*
 * JAXB fills this from the Workspace element under the MWSL root. It reads an optional title
 * attribute and at most one Define child, and both getters return null when these are absent.
 * Unlike XPaneBase, it declares no getType.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A workspace: title, function definitions and its components (or a formation of sections).
 */
@XmlType(name = "WorkspaceBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XWorkspaceBase extends XComponentBase {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "title")
	protected String title;

	@XmlElement(name = "Define")
	protected XDefineBase define;

	public String getTitle() {
		return title;
	}

	public XDefineBase getDefine() {
		return define;
	}
}
