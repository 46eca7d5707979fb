/*
 * Binds the BaseFilter type as a pane subclass that adds no fields of its own.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A filter pane (elements Filter and Popup).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseFilter")
public class XBaseFilter extends XBasePane {

	private static final long serialVersionUID = 1L;

}
