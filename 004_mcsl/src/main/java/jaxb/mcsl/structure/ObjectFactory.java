/*
 * Registry JAXB uses to create MCSL objects. createXMCSL builds an empty root object, and
 * createMCSL wraps an existing one as the MCSL root element for marshalling.
 */
package jaxb.mcsl.structure;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the MCSL classes; declares the root element MCSL.
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _MCSL_QNAME = new QName("http://vendor.example/ns/mcsl", "MCSL");

	public ObjectFactory() {
	}

	public XMCSL createXMCSL() {
		return new XMCSL();
	}

	@XmlElementDecl(namespace = "http://vendor.example/ns/mcsl", name = "MCSL")
	public JAXBElement<XMCSL> createMCSL(XMCSL value) {
		// A null scope makes the JAXBElement a global element rather than one local to an
		// enclosing type.
		return new JAXBElement<XMCSL>(_MCSL_QNAME, XMCSL.class, null, value);
	}

}
