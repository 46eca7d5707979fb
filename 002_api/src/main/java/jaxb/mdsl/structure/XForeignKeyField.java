package jaxb.mdsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Field of a key: own field ref linked to the field foreignKeyField of the other
 * container.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignKeyField")
public class XForeignKeyField implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref", required = true)
	protected String ref;
	@XmlAttribute(name = "foreignKeyField", required = true)
	protected String foreignKeyField;

	public String getRef() {
		return ref;
	}

	public String getForeignKeyField() {
		return foreignKeyField;
	}

}
