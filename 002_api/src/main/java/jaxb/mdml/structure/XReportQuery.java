package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A report query; ref names a &lt;Query&gt; of a define block whose arguments are added.
 */
@XmlType(name = "ReportQuery")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportQuery extends XAbstractReportQueryContent {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref")
	protected String ref;

	public String getRef() {
		return ref;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportQuery(this);
		acceptChildren(visitor);
		visitor.endVisitXReportQuery(this);
	}
}
