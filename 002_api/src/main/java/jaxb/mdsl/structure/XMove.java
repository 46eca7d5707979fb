/*
 * Concrete Move element type; its Up, Down, Indent and Outdent children and its action attributes
 * come from XMoveBase.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Move of a pane's actions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Move")
public class XMove extends XMoveBase {

	private static final long serialVersionUID = 1L;

}
