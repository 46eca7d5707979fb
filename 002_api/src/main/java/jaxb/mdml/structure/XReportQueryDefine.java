package jaxb.mdml.structure;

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
 * A named &lt;Query&gt;: arguments and references to other named queries.
 */
@XmlType(name = "ReportQueryDefine")
@XmlAccessorType(XmlAccessType.FIELD)
public class XReportQueryDefine implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Argument", type = XActionArgument.class),
		@XmlElement(name = "QueryRef", type = XReportQueryRef.class)
	})
	protected List<Serializable> reportArgumentG;
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getReportArgumentG() {
		if(reportArgumentG == null) {
			reportArgumentG = new ArrayList<>();
		}
		return reportArgumentG;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getReportArgumentG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXReportQueryDefine(this);
		acceptChildren(visitor);
		visitor.endVisitXReportQueryDefine(this);
	}
}
