/*
 * Binds a named style definition: a required name, a space-separated parameter list and a style
 * attribute typed as an invocation list. It visits as a leaf with begin and end hooks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * A named style with parameters.
 */
@XmlType(name = "StyleDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class XStyleDefinition implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * Whitespace separated in the document: parameters="x y" becomes the two entries x and y; the
	 * getter creates an empty list when absent.
	 */
	@XmlAttribute(name = "parameters")
	@XmlList
	protected List<String> parameters;
	@XmlAttribute(name = "style")
	protected String style;

	public String getName() {
		return name;
	}

	/**
	 * @return the live list of the space-separated items
	 */
	public List<String> getParameters() {
		if(parameters == null) {
			parameters = new ArrayList<>();
		}
		return parameters;
	}

	/**
	 * Returned as raw text; the annotation tags it as an invocation list without parsing it here.
	 */
	@McZalralixXmlType(typeName = "XInvocationListType")
	public String getStyle() {
		return style;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXStyleDefinition(this);
		visitor.endVisitXStyleDefinition(this);
	}
}
