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
 * The content of a browser view or of one branch of it.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractBrowserContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "ControlBar", type = XBrowserControlBar.class),
		@XmlElement(name = "Url", type = XUrl.class),
		@XmlElement(name = "Widget", type = XBrowserWidget.class),
		@XmlElement(name = "If", type = XBrowserIf.class),
		@XmlElement(name = "ElseIf", type = XBrowserElseIf.class),
		@XmlElement(name = "Else", type = XBrowserElse.class)
	})
	protected List<Serializable> browserG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getBrowserG() {
		if(browserG == null) {
			browserG = new ArrayList<>();
		}
		return browserG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getBrowserG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
