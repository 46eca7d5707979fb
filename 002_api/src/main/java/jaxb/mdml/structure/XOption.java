/*
 * Binds one filter option: a name, a title, a condition and any number of CompactFilter children.
 * A visit fires the option's start callback, then each compact filter in document order, then the
 * end callback.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A filter option.
 */
@XmlType(name = "Option")
@XmlAccessorType(XmlAccessType.FIELD)
public class XOption implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "CompactFilter")
	protected List<XCompactFilter> compactFilters;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;
	/**
	 * Held as raw boolean-expression text; nothing in this class switches the option on or off.
	 */
	@XmlAttribute(name = "condition")
	protected String condition;

	/**
	 * @return the live list
	 */
	public List<XCompactFilter> getCompactFilters() {
		if(compactFilters == null) {
			compactFilters = new ArrayList<>();
		}
		return compactFilters;
	}

	public String getName() {
		return name;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// The getter turns a missing list into an empty one, so an option without CompactFilter
		// elements visits nothing between its callbacks.
		for(final XCompactFilter child : getCompactFilters()) {
			child.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXOption(this);
		acceptChildren(visitor);
		visitor.endVisitXOption(this);
	}
}
