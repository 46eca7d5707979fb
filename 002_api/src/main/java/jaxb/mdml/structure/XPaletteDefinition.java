/*
 * Binds a named palette whose colors attribute is a whitespace-separated list; as a leaf, a visit
 * fires only the two callbacks.
 */
package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * A named colour palette.
 */
@XmlType(name = "PaletteDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class XPaletteDefinition implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * XmlList splits the attribute text on whitespace, so colors="a b c" unmarshals to three
	 * entries in that order.
	 */
	@XmlAttribute(name = "colors")
	@XmlList
	protected List<String> colors;

	public String getName() {
		return name;
	}

	/**
	 * @return the live list of the space-separated items
	 */
	public List<String> getColors() {
		// Created on first access and returned live, so additions by callers change the palette
		// itself.
		if(colors == null) {
			colors = new ArrayList<>();
		}
		return colors;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXPaletteDefinition(this);
		visitor.endVisitXPaletteDefinition(this);
	}
}
