package jaxb.mmsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An auto-start item: a reference to a menu item (ref) whose attributes it may override,
 * or, without ref, a workspace of its own.
 */
@XmlType(name = "WorkspaceRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XWorkspaceRef implements XiVisitable, Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref")
	protected String ref;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "icon")
	protected String icon;
	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "pluginId")
	protected String pluginId;

	public String getRef() {
		return ref;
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
		visitor.visitXWorkspaceRef(this);
		visitor.endVisitXWorkspaceRef(this);
	}
}
