/*
 * Maps the Expansions element: just the shared clump attributes and connections of
 * XCompositionsBase, reported as the EXPANSIONS clump type.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The expansions of a component.
 */
@XmlType(name = "ExpansionsBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XExpansionsBase extends XCompositionsBase implements XiExpansions {
	private static final long serialVersionUID = 1L;

	@Override
	public XeClumpType getType() {
		return XeClumpType.EXPANSIONS;
	}
}
