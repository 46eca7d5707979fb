/*
 * Maps a Group, a sub-menu node: its children are held by XGroupContent, and acceptVoid walks them
 * between visitXGroup and endVisitXGroup.
 */
package jaxb.mmsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A menu group (sub-menu).
 */
@XmlType(name = "Group")
@XmlAccessorType(XmlAccessType.FIELD)
public class XGroup extends XGroupContent implements XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * None of the three attributes is required, so each getter returns null when its attribute is
	 * absent.
	 */
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "icon")
	protected String icon;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXGroup(this);
		acceptChildren(visitor);
		visitor.endVisitXGroup(this);
	}
}
