/*
 * One update site: the location text and optional arguments, both kept raw with placeholders and
 * expressions unresolved. acceptVoid calls visitXUpdateSite and endVisitXUpdateSite with nothing
 * between.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element UpdateSite: location (text with placeholders) and optional arguments (";"-separated
 * expressions).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateSite")
public class XUpdateSite implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "location", required = true)
	protected String location;
	/**
	 * Null when absent. Splitting at ";" is not done here.
	 */
	@XmlAttribute(name = "arguments")
	protected String arguments;

	public String getLocation() {
		return location;
	}

	public String getArguments() {
		return arguments;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXUpdateSite(this);
		visitor.endVisitXUpdateSite(this);
	}

}
