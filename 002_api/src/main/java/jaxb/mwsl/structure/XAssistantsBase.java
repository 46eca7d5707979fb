/*
 * Maps an Assistants element: the connections and attributes of XCompositionsBase plus an enlarged
 * flag, reported as the ASSISTANTS clump type.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The assistants of a component.
 */
@XmlType(name = "AssistantsBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XAssistantsBase extends XCompositionsBase implements XiClump {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "enlarged")
	protected Boolean enlarged;

	/**
	 * An absent enlarged attribute reads as false.
	 */
	public boolean isEnlarged() {
		return enlarged == null ? false : enlarged;
	}

	@Override
	public XeClumpType getType() {
		return XeClumpType.ASSISTANTS;
	}
}
