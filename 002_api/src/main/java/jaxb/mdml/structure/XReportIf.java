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
 * Report view content used when the condition holds.
 */
@XmlType(name = "ReportIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportIf implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "ControlBar", type = XReportControlBar.class),
		@XmlElement(name = "Query", type = XReportQuery.class),
		@XmlElement(name = "If", type = XReportIf.class),
		@XmlElement(name = "ElseIf", type = XReportElseIf.class),
		@XmlElement(name = "Else", type = XReportElse.class)
	})
	protected List<Serializable> reportViewG;
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getReportViewG() {
		if(reportViewG == null) {
			reportViewG = new ArrayList<>();
		}
		return reportViewG;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getReportViewG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportIf(this);
		acceptChildren(visitor);
		visitor.endVisitXReportIf(this);
	}
}
