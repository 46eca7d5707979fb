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
 * Widget arguments used when the condition holds.
 */
@XmlType(name = "BrowserWidgetArgumentsIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowserWidgetArgumentsIf implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Argument", type = XBrowserWidgetArgument.class),
		@XmlElement(name = "If", type = XBrowserWidgetArgumentsIf.class),
		@XmlElement(name = "ElseIf", type = XBrowserWidgetArgumentsElseIf.class),
		@XmlElement(name = "Else", type = XBrowserWidgetArgumentsElse.class)
	})
	protected List<Serializable> browserWidgetArgumentsG;
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getBrowserWidgetArgumentsG() {
		if(browserWidgetArgumentsG == null) {
			browserWidgetArgumentsG = new ArrayList<>();
		}
		return browserWidgetArgumentsG;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getBrowserWidgetArgumentsG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowserWidgetArgumentsIf(this);
		acceptChildren(visitor);
		visitor.endVisitXBrowserWidgetArgumentsIf(this);
	}
}
