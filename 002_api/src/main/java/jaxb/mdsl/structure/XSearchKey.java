package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A search key (element SearchKey): searches another container without being a foreign key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchKey")
public class XSearchKey extends XReferenceKeyStatic {

	private static final long serialVersionUID = 1L;

}
