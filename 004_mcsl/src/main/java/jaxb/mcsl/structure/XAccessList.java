/*
 * Maps an access list: Include entries come first and an optional ExcludeList second, plus the all
 * expression. The lists and the expression are only stored here; no code in this class evaluates
 * them.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element AccessList: all is a boolean expression (default "(false)"); when it is true every
 * workspace is granted, otherwise the included ones; the excluded ones never are.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessList", propOrder = { "include", "exclude" })
public class XAccessList implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Include")
	protected List<XWorkspaceItem> include;
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "ExcludeList")
	protected XExcludeList exclude;
	@XmlAttribute(name = "all")
	protected String all;

	public List<XWorkspaceItem> getInclude() {
		if(include == null) {
			include = new ArrayList<XWorkspaceItem>();
		}
		return include;
	}

	// Appends to the existing include list instead of replacing it, then returns this for
	// chaining. A null collection is ignored, so withInclude(null) returns the object unchanged.
	public XAccessList withInclude(Collection<XWorkspaceItem> values) {
		if(values != null) {
			getInclude().addAll(values);
		}
		return this;
	}

	public XExcludeList getExclude() {
		return exclude;
	}

	public void setExclude(XExcludeList value) {
		this.exclude = value;
	}

	// An absent attribute yields the text "(false)" instead of null, so readers always get an
	// expression. The field itself stays null, and setAll(null) brings back this default.
	public String getAll() {
		return all == null ? "(false)" : all;
	}

	public void setAll(String value) {
		this.all = value;
	}

}
