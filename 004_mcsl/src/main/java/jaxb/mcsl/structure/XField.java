package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Field: an environment field taken from the entity's field source, or a field name with
 * a value (expression) or valueString (text with placeholders).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field")
public class XField implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "value")
	protected String value;
	@XmlAttribute(name = "valueString")
	protected String valueString;

	public String getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getValueString() {
		return valueString;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXField(this);
		visitor.endVisitXField(this);
	}

}
