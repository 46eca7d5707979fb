package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Named definitions (groups, columns, actions, queries, urls, ...) that other elements refer to.
 */
@XmlType(name = "Define")
@XmlAccessorType(XmlAccessType.FIELD)
public class XDefine extends XAbstractDefineContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXDefine(this);
		acceptChildren(visitor);
		visitor.endVisitXDefine(this);
	}
}
