/*
 * Base for an Exclude element and its branches, kept as a document-ordered list. The list holds
 * references to actions, never inline actions, plus If/ElseIf/Else branches specific to exclusion.
 * It accepts the same twelve reference kinds as the order content. getExcludeG creates the list on
 * first use and returns it live, and acceptChildren hands the visitor each entry in list order.
 */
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
 * Excluded actions or one branch of them.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractExcludeContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "ActionRef", type = XActionRef.class),
		@XmlElement(name = "CreateRef", type = XCreateRef.class),
		@XmlElement(name = "DeleteRef", type = XDeleteRef.class),
		@XmlElement(name = "IndentRef", type = XIndentRef.class),
		@XmlElement(name = "MoveRef", type = XMoveRef.class),
		@XmlElement(name = "PrintRef", type = XPrintRef.class),
		@XmlElement(name = "PrintThisRef", type = XPrintThisRef.class),
		@XmlElement(name = "RefreshRef", type = XRefreshRef.class),
		@XmlElement(name = "RevertRef", type = XRevertRef.class),
		@XmlElement(name = "UpdateRef", type = XUpdateRef.class),
		@XmlElement(name = "LinkRef", type = XLinkActionRef.class),
		@XmlElement(name = "ReportRef", type = XReportActionRef.class),
		@XmlElement(name = "If", type = XExcludeIf.class),
		@XmlElement(name = "ElseIf", type = XExcludeElseIf.class),
		@XmlElement(name = "Else", type = XExcludeElse.class)
	})
	protected List<Serializable> excludeG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getExcludeG() {
		// JAXB leaves the field null when nothing was excluded; it becomes an empty list here, so
		// callers never see null.
		if(excludeG == null) {
			excludeG = new ArrayList<>();
		}
		return excludeG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// Entries must implement XiVisitable for the cast to succeed.
		for(final Serializable child : getExcludeG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
