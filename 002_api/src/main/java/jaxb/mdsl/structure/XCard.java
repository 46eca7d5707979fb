/*
 * Binds the Card type as a pane subclass with no fields of its own.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A card pane (element Card).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Card")
public class XCard extends XBasePane {

	private static final long serialVersionUID = 1L;

}
