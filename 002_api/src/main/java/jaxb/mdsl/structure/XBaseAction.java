package jaxb.mdsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * An action of a pane (Read, Update, Delete, PrintThis, Insert, Add, Up, Down, Indent, Outdent
 * and the base of Create, Move and named actions).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseAction")
@XmlSeeAlso({ XAction.class, XCreateBase.class, XMoveBase.class })
public class XBaseAction implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "icon")
	protected String icon;
	@XmlAttribute(name = "availability")
	protected XeAvailability availability;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public XeAvailability getAvailability() {
		return availability == null ? XeAvailability.DEFAULT : availability;
	}

}
