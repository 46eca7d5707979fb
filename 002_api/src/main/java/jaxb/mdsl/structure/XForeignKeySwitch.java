/*
 * Maps a ForeignKeySwitch element: the name of the field whose value selects the keys, a list of
 * Case children and an optional Default. It extends XReferenceKey, so it can sit in a Define's
 * mixed foreign key list beside the static keys.
 */
package jaxb.mdsl.structure;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element ForeignKeySwitch: the keys that apply depend on the value of the (enum) field; one Case
 * per value, Default for all other values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignKeySwitch", propOrder = { "_case", "_default" })
public class XForeignKeySwitch extends XReferenceKey {

	private static final long serialVersionUID = 1L;

	// The underscore prefixes avoid the Java keywords case and default; the XML names come from
	// the annotations.
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Case")
	protected List<XCase> _case;
	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Default")
	protected XDefault _default;
	@XmlAttribute(name = "field", required = true)
	protected String field;

	// Returns a live list created on first read, empty when no Case element is present, whereas
	// getDefault returns null when there is no Default.
	public List<XCase> getCase() {
		if(_case == null) {
			_case = new ArrayList<XCase>();
		}
		return _case;
	}

	public XDefault getDefault() {
		return _default;
	}

	public String getField() {
		return field;
	}

	@Override
	public String toString() {
		return "XForeignKeySwitch [field=" + field + "]";
	}

}
