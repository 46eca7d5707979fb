/*
 * Creates XMDSL objects and wraps one as the MDSL root element, so a marshaller writes it under
 * the MDSL name.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the MDSL classes; declares the root element MDSL.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Namespace and local name of the root element, used by createMDSL for every wrapper it
	 * builds.
	 */
	private final static QName _MDSL_QNAME = new QName("http://vendor.example/ns/mdsl", "MDSL");

	public ObjectFactory() {
	}

	public XMDSL createXMDSL() {
		return new XMDSL();
	}

	@XmlElementDecl(namespace = "http://vendor.example/ns/mdsl", name = "MDSL")
	public JAXBElement<XMDSL> createMDSL(XMDSL value) {
		// A null scope marks the element as global, matching the scope-free @XmlElementDecl above.
		return new JAXBElement<XMDSL>(_MDSL_QNAME, XMDSL.class, null, value);
	}

}
