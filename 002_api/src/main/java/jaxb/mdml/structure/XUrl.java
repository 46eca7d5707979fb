package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A url: value attribute or Value element, and url queries; ref names a &lt;Url&gt; of a define block.
 */
@XmlType(name = "Url", propOrder = {"valueElement", "urlG"})
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrl extends XAbstractUrlQueryContent {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Value")
	protected XValue valueElement;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "ref")
	protected String ref;
	@XmlAttribute(name = "value")
	protected String value;

	public XValue getValueElement() {
		return valueElement;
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
	@Override
	protected void acceptChildren(final XiVisitor visitor) {
		if(valueElement != null) {
			valueElement.acceptVoid(visitor);
		}
		super.acceptChildren(visitor);
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUrl(this);
		acceptChildren(visitor);
		visitor.endVisitXUrl(this);
	}
}
