package jaxb.sysmsg.structure;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a SYSMSG document: one system message.
 */
@XmlRootElement(name = "SYSMSG")
@XmlType(name = "SYSMSG")
public class XSYSMSG extends XSYSMSGBase {
	private static final long serialVersionUID = 1L;
}
