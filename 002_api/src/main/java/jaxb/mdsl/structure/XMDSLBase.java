package jaxb.mdsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Version attributes of an MDSL document. minVersion and maxVersion are fixed by the schema: the
 * range of versions this schema supports.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MDSLBase")
@XmlSeeAlso({ XMDSL.class })
public class XMDSLBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Lowest MDSL version the schema accepts (schema fixed value). */
	public static final String MIN_VERSION = "1.0";
	/** Highest MDSL version the schema accepts (schema fixed value). */
	public static final String MAX_VERSION = "1.0";

	@XmlAttribute(name = "version", required = true)
	protected String version;
	@XmlAttribute(name = "minVersion")
	protected String minVersion;
	@XmlAttribute(name = "maxVersion")
	protected String maxVersion;

	public String getVersion() {
		return version;
	}

	public String getMinVersion() {
		return minVersion == null ? MIN_VERSION : minVersion;
	}

	public String getMaxVersion() {
		return maxVersion == null ? MAX_VERSION : maxVersion;
	}

	public XMDSLBase withVersion(String value) {
		this.version = value;
		return this;
	}

}
