/*
 * Binds a ReportAction element: five attributes plus one ordered list that mixes arguments,
 * queries, query references and If/ElseIf/Else argument branches. A visitor walks it depth first.
 * It gets the begin hook, then each child in document order through the child's own acceptVoid,
 * then the end hook.
 */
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
 * An action that runs a report.
 */
@XmlType(name = "ReportAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportAction extends XAbstractAction {
	private static final long serialVersionUID = 1L;

	/**
	 * The six element names share one list so their interleaving in the document is kept; the
	 * element name decides which class each entry is built as.
	 */
	@XmlElements({
		@XmlElement(name = "Argument", type = XActionArgument.class),
		@XmlElement(name = "Query", type = XReportQuery.class),
		@XmlElement(name = "QueryRef", type = XReportQueryRef.class),
		@XmlElement(name = "If", type = XReportArgumentIf.class),
		@XmlElement(name = "ElseIf", type = XReportArgumentElseIf.class),
		@XmlElement(name = "Else", type = XReportArgumentElse.class)
	})
	protected List<Serializable> reportActionG;
	@XmlAttribute(name = "engine")
	protected String engine;
	@XmlAttribute(name = "output")
	protected XeReportOutputType output;
	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "view")
	protected String view;
	/**
	 * Boxed so an absent attribute stays null; isReportPaneAction reads that null as false.
	 */
	@XmlAttribute(name = "reportPaneAction")
	protected Boolean reportPaneAction;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getReportActionG() {
		// Created on first read, so callers and the visitor loop never see null and may add to the
		// returned list directly.
		if(reportActionG == null) {
			reportActionG = new ArrayList<>();
		}
		return reportActionG;
	}

	public String getEngine() {
		return engine;
	}

	public XeReportOutputType getOutput() {
		return output;
	}

	@McZalralixXmlType(typeName = "XExpressionType")
	public String getSource() {
		return source;
	}

	@McZalralixXmlType(typeName = "XExpressionType")
	public String getView() {
		return view;
	}

	public boolean isReportPaneAction() {
		return reportPaneAction == null ? false : reportPaneAction;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// The cast needs every entry to implement XiVisitable; an entry of another type added by
		// hand through the live list throws ClassCastException here.
		for(final Serializable child : getReportActionG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportAction(this);
		acceptChildren(visitor);
		visitor.endVisitXReportAction(this);
	}
}
