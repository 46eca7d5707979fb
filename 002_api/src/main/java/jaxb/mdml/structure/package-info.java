/**
 * JAXB classes of MDML, the dialog layout language.
 */
@XmlSchema(namespace = "http://vendor.example/ns/mdml", elementFormDefault = XmlNsForm.QUALIFIED)
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
