/*
 * Maps the Dictionaries element: an all flag and a list of Dictionary children. The list has no
 * getter, so the children are reachable only through acceptVoid.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Dictionaries: all dictionaries (all="true") or the listed ones.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dictionaries", propOrder = { "dictionary" })
public class XDictionaries implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Dictionary")
	protected List<XDictionary> dictionary;
	@XmlAttribute(name = "all")
	protected Boolean all;

	// An absent attribute counts as false. When all is true, any listed Dictionary children stay
	// in the list and are still visited.
	public boolean isAll() {
		return all == null ? false : all;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXDictionaries(this);
		// Reads the field directly instead of through a getter, so a visit never creates a list;
		// null simply means there are no children.
		if(dictionary != null) {
			for(final XDictionary child : dictionary) {
				child.acceptVoid(visitor);
			}
		}
		visitor.endVisitXDictionaries(this);
	}

}
