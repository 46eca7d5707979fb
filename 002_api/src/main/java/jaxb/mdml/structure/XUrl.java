package jaxb.mdml.structure;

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
 * A url: value attribute or Value element, and url queries; ref names a &lt;Url&gt; of a define block.
 */
@XmlType(name = "Url")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrl implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Value")
	protected XValue valueElement;
	@XmlElements({
		@XmlElement(name = "Query", type = XUrlQuery.class),
		@XmlElement(name = "UrlRef", type = XUrlRef.class),
		@XmlElement(name = "If", type = XUrlQueryIf.class),
		@XmlElement(name = "ElseIf", type = XUrlQueryElseIf.class),
		@XmlElement(name = "Else", type = XUrlQueryElse.class)
	})
	protected List<Serializable> urlG;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "ref")
	protected String ref;
	@XmlAttribute(name = "value")
	protected String value;

	public XValue getValueElement() {
		return valueElement;
	}

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getUrlG() {
		if(urlG == null) {
			urlG = new ArrayList<>();
		}
		return urlG;
	}

	public String getName() {
		return name;
	}

	public String getRef() {
		return ref;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		if(valueElement != null) {
			valueElement.acceptVoid(visitor);
		}
		for(final Serializable child : getUrlG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUrl(this);
		acceptChildren(visitor);
		visitor.endVisitXUrl(this);
	}
}
