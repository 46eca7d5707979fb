package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Overrides the link button of a form when the condition holds.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractFormLinkButtonOverride implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Alternative")
	protected List<XFormLinkButtonAlternative> alternatives;
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	/**
	 * @return the live list
	 */
	public List<XFormLinkButtonAlternative> getAlternatives() {
		if(alternatives == null) {
			alternatives = new ArrayList<>();
		}
		return alternatives;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final XFormLinkButtonAlternative child : getAlternatives()) {
			child.acceptVoid(visitor);
		}
	}
}
