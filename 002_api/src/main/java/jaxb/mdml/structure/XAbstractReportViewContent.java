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
 * The content of a report view or of one branch of it.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractReportViewContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "ControlBar", type = XReportControlBar.class),
		@XmlElement(name = "Query", type = XReportQuery.class),
		@XmlElement(name = "If", type = XReportIf.class),
		@XmlElement(name = "ElseIf", type = XReportElseIf.class),
		@XmlElement(name = "Else", type = XReportElse.class)
	})
	protected List<Serializable> reportViewG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getReportViewG() {
		if(reportViewG == null) {
			reportViewG = new ArrayList<>();
		}
		return reportViewG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getReportViewG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
