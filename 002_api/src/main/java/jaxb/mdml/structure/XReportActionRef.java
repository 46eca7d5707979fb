/*
 * Binds a ReportActionRef element as a leaf node: it adds no attributes or children of its own, so
 * visiting it is just the begin and end hooks.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to a report action.
 */
@XmlType(name = "ReportActionRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportActionRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportActionRef(this);
		visitor.endVisitXReportActionRef(this);
	}
}
