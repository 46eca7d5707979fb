/*
 * Maps the Browser element by adding four string attributes to the shared browser content base.
 * Its visit places the base's children between the start and end calls. A visitor therefore sees
 * this element before any nested content and can close its state afterwards.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A view that shows a web page or a widget.
 */
@XmlType(name = "Browser")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowser extends XAbstractBrowserContent {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "javaScript")
	protected String javaScript;
	@XmlAttribute(name = "autoRefresh")
	protected String autoRefresh;
	@XmlAttribute(name = "browserRefresh")
	protected String browserRefresh;
	@XmlAttribute(name = "widget")
	protected String widget;

	/**
	 * Despite its name, this value is tagged as a boolean expression, the same as the two refresh
	 * values.
	 */
	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getJavaScript() {
		return javaScript;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getAutoRefresh() {
		return autoRefresh;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getBrowserRefresh() {
		return browserRefresh;
	}

	@McZalralixXmlType(typeName = "XStringExpressionType")
	public String getWidget() {
		return widget;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowser(this);
		// acceptChildren comes from the base class; the start, children, end order is what lets a
		// visitor track nesting.
		acceptChildren(visitor);
		visitor.endVisitXBrowser(this);
	}
}
