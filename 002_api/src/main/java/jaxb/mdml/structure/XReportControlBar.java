/*
 * Binds a ReportControlBar element with four optional attributes, each kept as unparsed boolean
 * expression text, and visits as a leaf node with begin and end hooks only.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The control bar of a report view.
 */
@XmlType(name = "ReportControlBar")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportControlBar implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * All four attributes stay null when absent; no getter supplies a default, so consumers must
	 * decide what a missing flag means.
	 */
	@XmlAttribute(name = "address")
	protected String address;
	@XmlAttribute(name = "navigation")
	protected String navigation;
	@XmlAttribute(name = "progress")
	protected String progress;
	@XmlAttribute(name = "status")
	protected String status;

	/**
	 * The annotation only tags the string's expression type for other code to read; the getter
	 * returns the text unchanged.
	 */
	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getAddress() {
		return address;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getNavigation() {
		return navigation;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getProgress() {
		return progress;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getStatus() {
		return status;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportControlBar(this);
		visitor.endVisitXReportControlBar(this);
	}
}
