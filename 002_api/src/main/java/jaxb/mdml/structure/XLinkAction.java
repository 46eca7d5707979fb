/*
 * Binds a link action whose target can be given as a url attribute or a Url child element; both
 * are kept, and neither is preferred here.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An action that opens a url.
 */
@XmlType(name = "LinkAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class XLinkAction extends XAbstractAction {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Url")
	protected XUrl urlElement;
	@XmlAttribute(name = "url")
	protected String url;

	public XUrl getUrlElement() {
		return urlElement;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// Only the Url element is traversed; a target set through the url attribute reaches
		// visitors solely via getUrl.
		if(urlElement != null) {
			urlElement.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXLinkAction(this);
		acceptChildren(visitor);
		visitor.endVisitXLinkAction(this);
	}
}
