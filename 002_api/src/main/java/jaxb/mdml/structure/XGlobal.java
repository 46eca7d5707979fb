/*
 * Binds the Global element of a layout, which may carry a Filter configuration and a Define block;
 * both are optional and visited only when present.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Settings for the whole layout.
 */
@XmlType(name = "Global")
@XmlAccessorType(XmlAccessType.FIELD)
public class XGlobal implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Filter")
	protected XFilterConfiguration filter;
	@XmlElement(name = "Define")
	protected XGlobalDefine define;

	public XFilterConfiguration getFilter() {
		return filter;
	}

	public XGlobalDefine getDefine() {
		return define;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// Filter is visited before Define, matching schema order, so a visitor building state from
		// the filter has seen it before any global definition.
		if(filter != null) {
			filter.acceptVoid(visitor);
		}
		if(define != null) {
			define.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXGlobal(this);
		acceptChildren(visitor);
		visitor.endVisitXGlobal(this);
	}
}
