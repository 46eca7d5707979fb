package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The arguments of a report query or of one branch of them.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractReportQueryContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Argument", type = XActionArgument.class),
		@XmlElement(name = "QueryRef", type = XReportQueryRef.class),
		@XmlElement(name = "If", type = XReportArgumentIf.class),
		@XmlElement(name = "ElseIf", type = XReportArgumentElseIf.class),
		@XmlElement(name = "Else", type = XReportArgumentElse.class)
	})
	protected List<Serializable> reportQueryG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getReportQueryG() {
		if(reportQueryG == null) {
			reportQueryG = new ArrayList<>();
		}
		return reportQueryG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getReportQueryG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
