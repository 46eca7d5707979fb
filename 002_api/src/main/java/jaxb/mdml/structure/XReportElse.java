/*
 * Binds the Else branch of report view content; it has no condition of its own, and its visit runs
 * begin hook, inherited child walk, end hook.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Report view content used when no earlier branch applies.
 */
@XmlType(name = "ReportElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportElse extends XAbstractReportViewContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportElse(this);
		acceptChildren(visitor);
		visitor.endVisitXReportElse(this);
	}
}
