/*
 * Maps the MMSL root element and starts a visitor walk over a whole document. acceptVoid calls
 * visitXMMSL, then walks the menu, then the auto section, then calls endVisitXMMSL.
 */
package jaxb.mmsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an MMSL document: the menu and the auto-start section.
 */
@XmlRootElement(name = "MMSL")
@XmlType(name = "MMSL", propOrder = {"menu", "auto"})
@XmlAccessorType(XmlAccessType.FIELD)
public class XMMSL implements XiVisitable, Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Menu")
	protected XMenu menu;
	@XmlElement(name = "Auto")
	protected XAuto auto;
	// Only version is required by the mapping; minVersion and maxVersion are null when absent.
	@XmlAttribute(name = "version", required = true)
	protected String version;
	@XmlAttribute(name = "minVersion")
	protected String minVersion;
	@XmlAttribute(name = "maxVersion")
	protected String maxVersion;

	public XMenu getMenu() {
		return menu;
	}

	public XAuto getAuto() {
		return auto;
	}

	public String getVersion() {
		return version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXMMSL(this);
		// Menu and Auto are optional elements, so either can be null after unmarshalling, and each
		// check skips it. The menu is walked before auto, the same order as propOrder.
		if(menu != null) {
			menu.acceptVoid(visitor);
		}
		if(auto != null) {
			auto.acceptVoid(visitor);
		}
		visitor.endVisitXMMSL(this);
	}
}
