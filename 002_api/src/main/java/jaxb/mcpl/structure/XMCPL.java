/*
 * JAXB root of an MCPL document that carries its version attributes; acceptVoid starts a
 * depth-first visitor walk over the whole tree.
 */
package jaxb.mcpl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an MCPL document.
 */
@XmlRootElement(name = "MCPL")
@XmlType(name = "MCPL")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMCPL extends XMcplContent implements XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * required only shapes the schema; JAXB does not reject a document without this attribute
	 * unless schema validation is enabled, so version can be null.
	 */
	@XmlAttribute(name = "version", required = true)
	protected String version;
	/**
	 * minVersion and maxVersion are optional and are null when absent.
	 */
	@XmlAttribute(name = "minVersion")
	protected String minVersion;
	@XmlAttribute(name = "maxVersion")
	protected String maxVersion;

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
		visitor.visitXMCPL(this);
		acceptChildren(visitor);
		visitor.endVisitXMCPL(this);
	}
}
