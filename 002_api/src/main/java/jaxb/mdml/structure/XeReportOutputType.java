/*
 * Maps the four eReportOutputType literals to constants; value() returns the stored literal for
 * writing or comparison.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Output format of a report.
 */
@XmlType(name = "eReportOutputType")
@XmlEnum
public enum XeReportOutputType {
	@XmlEnumValue("xml")
	XML("xml"),
	@XmlEnumValue("html")
	HTML("html"),
	@XmlEnumValue("xls")
	XLS("xls"),
	@XmlEnumValue("pdf")
	PDF("pdf");

	private final String value;

	XeReportOutputType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
