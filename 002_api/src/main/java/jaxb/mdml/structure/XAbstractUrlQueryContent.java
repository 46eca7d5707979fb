package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The url queries of a url or of one branch of them.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractUrlQueryContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Query", type = XUrlQuery.class),
		@XmlElement(name = "UrlRef", type = XUrlRef.class),
		@XmlElement(name = "If", type = XUrlQueryIf.class),
		@XmlElement(name = "ElseIf", type = XUrlQueryElseIf.class),
		@XmlElement(name = "Else", type = XUrlQueryElse.class)
	})
	protected List<Serializable> urlG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getUrlG() {
		if(urlG == null) {
			urlG = new ArrayList<>();
		}
		return urlG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getUrlG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
