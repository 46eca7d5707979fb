/*
 * Binds a WidgetDefinition element to its required name and optional source attributes, and
 * reports it to a visitor. It has no children.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named browser widget.
 */
@XmlType(name = "WidgetDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class XWidgetDefinition implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * Optional attribute: the field stays null when the element has no source attribute.
	 */
	@XmlAttribute(name = "source")
	protected String source;

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// No children are walked, so endVisitXWidgetDefinition follows directly for the same node.
		visitor.visitXWidgetDefinition(this);
		visitor.endVisitXWidgetDefinition(this);
	}
}
