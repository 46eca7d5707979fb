/*
 * Binds a StandardActions element carrying an optional title and tooltip, and visits as a leaf
 * node with no children between its begin and end hooks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The standard actions.
 */
@XmlType(name = "StandardActions")
@XmlAccessorType(XmlAccessType.FIELD)
public class XStandardActions implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "tooltip")
	protected String tooltip;

	/**
	 * Both getters return the raw attribute text, null when absent; the annotation marks it as
	 * title-typed text for other code to interpret.
	 */
	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXStandardActions(this);
		visitor.endVisitXStandardActions(this);
	}
}
