/*
 * Holds the Function children of a definition block as XFunctionBase objects, in document order.
 */
package jaxb.mwsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Function definitions of a workspace.
 */
@XmlType(name = "DefineBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XDefineBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Function")
	protected List<XFunctionBase> definitions;

	/**
	 * @return the live list
	 */
	public List<XFunctionBase> getDefinitions() {
		// The list is created on first call and kept, so a block without Function children still
		// yields an empty, modifiable list.
		if(definitions == null) {
			definitions = new ArrayList<>();
		}
		return definitions;
	}
}
