package jaxb.mnsl.structure;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * Root of an MNSL document. The client reads none of its content; the notification elements are
 * kept as DOM elements only so that they unmarshal without errors (an unmapped element is an
 * unmarshalling error).
 */
@XmlRootElement(name = "MNSL")
@XmlType(name = "MNSL")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMNSL implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAnyElement
	protected List<Element> any;
}
