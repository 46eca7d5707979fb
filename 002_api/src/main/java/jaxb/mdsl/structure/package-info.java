/**
 * JAXB classes of MDSL, the container specification language (schema schemas/mdsl.xsd). The
 * element annotations also name the namespace, so the mapping does not depend on this file.
 */
@XmlSchema(namespace = "http://vendor.example/ns/mdsl", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
		@XmlNs(prefix = "", namespaceURI = "http://vendor.example/ns/mdsl") })
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
