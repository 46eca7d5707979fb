/*
 * Binds a ReportView element: source, view, output and autoRefresh attributes on top of the
 * inherited view content. Its visit calls the begin hook, walks the inherited children, then calls
 * the end hook.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A view that shows a report.
 */
@XmlType(name = "ReportView")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportView extends XAbstractReportViewContent {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "view")
	protected String view;
	@XmlAttribute(name = "output")
	protected XeReportOutputType output;
	/**
	 * Kept as a string rather than a Boolean because it holds an expression, tagged by the getter
	 * annotation; null when absent.
	 */
	@XmlAttribute(name = "autoRefresh")
	protected String autoRefresh;

	@McZalralixXmlType(typeName = "XExpressionType")
	public String getSource() {
		return source;
	}

	@McZalralixXmlType(typeName = "XExpressionType")
	public String getView() {
		return view;
	}

	public XeReportOutputType getOutput() {
		return output;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getAutoRefresh() {
		return autoRefresh;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportView(this);
		acceptChildren(visitor);
		visitor.endVisitXReportView(this);
	}
}
