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
 * A named &lt;Url&gt;: url queries and references to other named urls.
 */
@XmlType(name = "UrlDefine")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrlDefine implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Query", type = XUrlQuery.class),
		@XmlElement(name = "UrlRef", type = XUrlRef.class)
	})
	protected List<Serializable> urlQueryG;
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getUrlQueryG() {
		if(urlQueryG == null) {
			urlQueryG = new ArrayList<>();
		}
		return urlQueryG;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getUrlQueryG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUrlDefine(this);
		acceptChildren(visitor);
		visitor.endVisitXUrlDefine(this);
	}
}
