/*
 * Binds the Else branch among report arguments; it adds no condition, and its visit places the
 * children walked by the inherited acceptChildren between its begin and end hooks.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Report arguments used when no earlier branch applies.
 */
@XmlType(name = "ReportArgumentElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportArgumentElse extends XAbstractReportQueryContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportArgumentElse(this);
		acceptChildren(visitor);
		visitor.endVisitXReportArgumentElse(this);
	}
}
