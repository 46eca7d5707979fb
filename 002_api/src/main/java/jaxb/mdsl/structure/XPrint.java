/*
 * Maps the six attributes of a Print element with value semantics: equals and hashCode cover every
 * attribute. availability is stored as parsed and resolved to DEFAULT on read, and both comparison
 * methods use that resolved value.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Print: prints the pane of another container (source, pane) with a layout. Equal when
 * all attributes are equal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Print")
public class XPrint implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "icon")
	protected String icon;
	@XmlAttribute(name = "availability")
	protected XeAvailability availability;
	@XmlAttribute(name = "source", required = true)
	protected String source;
	@XmlAttribute(name = "pane")
	protected String pane;
	@XmlAttribute(name = "layout")
	protected String layout;

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * An absent availability reads as DEFAULT, so an omitted attribute and availability="default"
	 * behave the same way, in equals as well.
	 */
	public XeAvailability getAvailability() {
		return availability == null ? XeAvailability.DEFAULT : availability;
	}

	public String getSource() {
		return source;
	}

	public String getPane() {
		return pane;
	}

	public String getLayout() {
		return layout;
	}

	@Override
	public int hashCode() {
		// Uses getAvailability() rather than the field, to match equals. Hashing the raw null
		// would give two equal objects different hashes.
		return Objects.hash(title, icon, getAvailability(), source, pane, layout);
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		// The exact class check keeps equality symmetric between XPrint and any subclass.
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final XPrint other = (XPrint) obj;
		return Objects.equals(title, other.title) && Objects.equals(icon, other.icon) && getAvailability() == other.getAvailability()
				&& Objects.equals(source, other.source) && Objects.equals(pane, other.pane) && Objects.equals(layout, other.layout);
	}

	@Override
	public String toString() {
		// Leaves out icon and availability.
		return "XPrint [title=" + title + ", source=" + source + ", pane=" + pane + ", layout=" + layout + "]";
	}

}
