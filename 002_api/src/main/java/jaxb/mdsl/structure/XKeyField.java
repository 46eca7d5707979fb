package jaxb.mdsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Field of a Key: the name of a key field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyField")
public class XKeyField implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref", required = true)
	protected String ref;

	public String getRef() {
		return ref;
	}

}
