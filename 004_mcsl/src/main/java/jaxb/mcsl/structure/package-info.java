/**
 * JAXB classes of MCSL, the coupling service configuration language (schema schemas/mcsl.xsd).
 * The element annotations also name the namespace, so the mapping does not depend on this file.
 */
@XmlSchema(namespace = "http://vendor.example/ns/mcsl", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
		@XmlNs(prefix = "", namespaceURI = "http://vendor.example/ns/mcsl") })
package jaxb.mcsl.structure;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
