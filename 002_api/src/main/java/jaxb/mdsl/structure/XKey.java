package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Key of a container: the key fields (references to fields of the pane of type paneType:
 * Filter, Card, Table or Popup).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Key", propOrder = { "field" })
public class XKey implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Field", required = true)
	protected List<XKeyField> field;
	@XmlAttribute(name = "paneType", required = true)
	protected String paneType;

	public List<XKeyField> getField() {
		if(field == null) {
			field = new ArrayList<XKeyField>();
		}
		return field;
	}

	public String getPaneType() {
		return paneType;
	}

}
