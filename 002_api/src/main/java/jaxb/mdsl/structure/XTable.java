/*
 * Concrete Table pane type with no members of its own; all of its content comes from XBasePane.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A table pane (element Table).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Table")
public class XTable extends XBasePane {

	private static final long serialVersionUID = 1L;

}
