package jaxb.sysmsg.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A system message: the period it is shown in, the time it refers to (start of an event, or a
 * single moment), and its texts, one per language.
 */
@XmlType(name = "SYSMSGBase", propOrder = {"show", "start", "at", "text"})
@XmlAccessorType(XmlAccessType.FIELD)
public class XSYSMSGBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Show")
	protected XSYSMSGBase.Show show;
	@XmlElement(name = "Start")
	protected XTimeType start;
	@XmlElement(name = "At")
	protected XTimeType at;
	@XmlElement(name = "Text")
	protected List<XSYSMSGBase.Text> text;

	public XSYSMSGBase.Show getShow() {
		return show;
	}

	public XTimeType getStart() {
		return start;
	}

	public XTimeType getAt() {
		return at;
	}

	/**
	 * @return the live list of texts
	 */
	public List<XSYSMSGBase.Text> getText() {
		if(text == null) {
			text = new ArrayList<>();
		}
		return text;
	}

	/**
	 * The period the message is shown in.
	 */
	@XmlType(name = "")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Show implements Serializable {
		private static final long serialVersionUID = 1L;

		@XmlAttribute(name = "from", required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar from;
		@XmlAttribute(name = "to", required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar to;

		public XMLGregorianCalendar getFrom() {
			return from;
		}

		public XMLGregorianCalendar getTo() {
			return to;
		}
	}

	/**
	 * Title and message in one language (none: the default text).
	 */
	@XmlType(name = "")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Text implements Serializable {
		private static final long serialVersionUID = 1L;

		@XmlValue
		protected String value;
		@XmlAttribute(name = "language")
		protected String language;
		@XmlAttribute(name = "title", required = true)
		protected String title;

		public String getValue() {
			return value;
		}

		public String getLanguage() {
			return language;
		}

		public String getTitle() {
			return title;
		}
	}
}
