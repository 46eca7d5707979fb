/*
 * Binds an ElseIf branch of report arguments that carries a condition attribute; visiting calls
 * the begin hook, the inherited child walk, then the end hook.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Report arguments used when no earlier branch applies and the condition holds.
 */
@XmlType(name = "ReportArgumentElseIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportArgumentElseIf extends XAbstractReportQueryContent {
	private static final long serialVersionUID = 1L;

	/**
	 * Declared required, but JAXB does not enforce that without schema validation, so a document
	 * lacking the attribute leaves this null.
	 */
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportArgumentElseIf(this);
		acceptChildren(visitor);
		visitor.endVisitXReportArgumentElseIf(this);
	}
}
