/*
 * Concrete ForeignKey element type; all of its attributes and children come from
 * XReferenceKeyStatic.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A foreign key (element ForeignKey).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignKey")
public class XForeignKey extends XReferenceKeyStatic {

	private static final long serialVersionUID = 1L;

}
