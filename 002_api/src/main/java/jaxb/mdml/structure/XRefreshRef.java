/*
 * Binds a RefreshRef element to a leaf node whose visit calls the begin and end hooks back to
 * back, since it holds no children of its own.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to the refresh action.
 */
@XmlType(name = "RefreshRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XRefreshRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXRefreshRef(this);
		visitor.endVisitXRefreshRef(this);
	}
}
