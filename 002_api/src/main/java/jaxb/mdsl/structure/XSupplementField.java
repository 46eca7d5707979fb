package jaxb.mdsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element SupplementField of a key: own field ref filled from the field foreignField of the other
 * container.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupplementField")
public class XSupplementField implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref", required = true)
	protected String ref;
	@XmlAttribute(name = "foreignField", required = true)
	protected String foreignField;

	public String getRef() {
		return ref;
	}

	public String getForeignField() {
		return foreignField;
	}

}
