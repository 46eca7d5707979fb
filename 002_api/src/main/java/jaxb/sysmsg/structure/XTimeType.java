/*
 * Wraps one time attribute of XML type dateTime, read into an XMLGregorianCalendar. XSYSMSGBase
 * uses it for both its Start and At elements. getTime returns null when the attribute is missing.
 */
package jaxb.sysmsg.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A point in time.
 */
@XmlType(name = "TimeType")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTimeType implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "time", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar time;

	public XMLGregorianCalendar getTime() {
		return time;
	}
}
