/*
 * Maps a Formation: the clump attributes and connections of XCompositionsBase plus Section
 * children, reported as the FORMATION clump type.
 */
package jaxb.mwsl.structure;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A formation: sections shown side by side, and connections.
 */
@XmlType(name = "FormationBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFormationBase extends XCompositionsBase implements XiExpansions {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Section")
	protected List<XSectionBase> sectionBaseG;

	/**
	 * @return the live list
	 */
	public List<XSectionBase> getSectionBaseG() {
		// The list is created on first call, so a formation without sections yields an empty list
		// rather than null.
		if(sectionBaseG == null) {
			sectionBaseG = new ArrayList<>();
		}
		return sectionBaseG;
	}

	@Override
	public XeClumpType getType() {
		return XeClumpType.FORMATION;
	}
}
