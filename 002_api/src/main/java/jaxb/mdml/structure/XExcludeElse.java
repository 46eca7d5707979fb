/*
 * Maps the ExcludeElse element onto the shared exclude content base, with no condition of its own.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Excluded actions used when no earlier branch applies.
 */
@XmlType(name = "ExcludeElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XExcludeElse extends XAbstractExcludeContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXExcludeElse(this);
		// Children are visited inside the start/end pair of this branch.
		acceptChildren(visitor);
		visitor.endVisitXExcludeElse(this);
	}
}
