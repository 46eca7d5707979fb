package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Url queries used when no earlier branch applies and the condition holds.
 */
@XmlType(name = "UrlQueryElseIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrlQueryElseIf implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Query", type = XUrlQuery.class),
		@XmlElement(name = "UrlRef", type = XUrlRef.class),
		@XmlElement(name = "If", type = XUrlQueryIf.class),
		@XmlElement(name = "ElseIf", type = XUrlQueryElseIf.class),
		@XmlElement(name = "Else", type = XUrlQueryElse.class)
	})
	protected List<Serializable> urlG;
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getUrlG() {
		if(urlG == null) {
			urlG = new ArrayList<>();
		}
		return urlG;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getUrlG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUrlQueryElseIf(this);
		acceptChildren(visitor);
		visitor.endVisitXUrlQueryElseIf(this);
	}
}
