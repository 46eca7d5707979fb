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
 * The arguments of a widget or of one branch of them.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractBrowserWidgetArgumentsContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Argument", type = XBrowserWidgetArgument.class),
		@XmlElement(name = "If", type = XBrowserWidgetArgumentsIf.class),
		@XmlElement(name = "ElseIf", type = XBrowserWidgetArgumentsElseIf.class),
		@XmlElement(name = "Else", type = XBrowserWidgetArgumentsElse.class)
	})
	protected List<Serializable> browserWidgetArgumentsG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getBrowserWidgetArgumentsG() {
		if(browserWidgetArgumentsG == null) {
			browserWidgetArgumentsG = new ArrayList<>();
		}
		return browserWidgetArgumentsG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getBrowserWidgetArgumentsG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
