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
 * Report arguments used when the condition holds.
 */
@XmlType(name = "ReportArgumentIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportArgumentIf implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Argument", type = XActionArgument.class),
		@XmlElement(name = "QueryRef", type = XReportQueryRef.class),
		@XmlElement(name = "If", type = XReportArgumentIf.class),
		@XmlElement(name = "ElseIf", type = XReportArgumentElseIf.class),
		@XmlElement(name = "Else", type = XReportArgumentElse.class)
	})
	protected List<Serializable> reportQueryG;
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getReportQueryG() {
		if(reportQueryG == null) {
			reportQueryG = new ArrayList<>();
		}
		return reportQueryG;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getReportQueryG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportArgumentIf(this);
		acceptChildren(visitor);
		visitor.endVisitXReportArgumentIf(this);
	}
}
