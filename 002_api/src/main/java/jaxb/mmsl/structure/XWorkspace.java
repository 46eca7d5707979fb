/*
 * Maps a Workspace item, a leaf of the menu tree. It has no children, so acceptVoid calls
 * visitXWorkspace and endVisitXWorkspace directly one after the other.
 */
package jaxb.mmsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A menu item opening the workspace named by source.
 */
@XmlType(name = "Workspace")
@XmlAccessorType(XmlAccessType.FIELD)
public class XWorkspace implements XiVisitable, Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "icon")
	protected String icon;
	/**
	 * source is the only required attribute; name, title, icon and pluginId are null when their
	 * attributes are absent.
	 */
	@XmlAttribute(name = "source", required = true)
	protected String source;
	@XmlAttribute(name = "pluginId")
	protected String pluginId;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getSource() {
		return source;
	}

	public String getPluginId() {
		return pluginId;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// No acceptChildren call here: unlike groups and branches, this node holds no child list.
		visitor.visitXWorkspace(this);
		visitor.endVisitXWorkspace(this);
	}
}
