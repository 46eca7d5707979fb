/*
 * Maps the MWSL root element to one serializable object holding three version attributes and a
 * single Workspace child. JAXB fills the fields directly through field access, and the getters
 * only expose them, returning null for anything the document lacked.
 */
package jaxb.mwsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an MWSL document: one workspace.
 */
@XmlRootElement(name = "MWSL")
@XmlType(name = "MWSL")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMWSL implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "version", required = true)
	protected String version;
	/**
	 * minVersion and maxVersion are optional and get no default, so their getters return null when
	 * the attribute is absent.
	 */
	@XmlAttribute(name = "minVersion")
	protected String minVersion;
	@XmlAttribute(name = "maxVersion")
	protected String maxVersion;

	@XmlElement(name = "Workspace", required = true)
	protected XWorkspaceBase workspace;

	public String getVersion() {
		return version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public XWorkspaceBase getWorkspace() {
		return workspace;
	}
}
