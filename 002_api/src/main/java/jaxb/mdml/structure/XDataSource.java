/*
 * Abstract XmlTransient base that gives each data source subclass a source attribute in that
 * subclass's own XML type; concrete subclasses must supply acceptVoid.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A data source.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XDataSource implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source")
	protected String source;

	public String getSource() {
		return source;
	}
}
