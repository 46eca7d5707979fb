/*
 * Maps the Exclude element onto the shared exclude content base; children are visited between the
 * start and end calls.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Actions left out.
 */
@XmlType(name = "Exclude")
@XmlAccessorType(XmlAccessType.FIELD)
public class XExclude extends XAbstractExcludeContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXExclude(this);
		acceptChildren(visitor);
		visitor.endVisitXExclude(this);
	}
}
