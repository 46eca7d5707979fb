/*
 * Binds the GlobalDefine type onto the shared define-content fields of its base class, giving
 * visitors a distinct callback pair for definitions made in the Global section.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Definitions made in the global part of a layout.
 */
@XmlType(name = "GlobalDefine")
@XmlAccessorType(XmlAccessType.FIELD)
public class XGlobalDefine extends XAbstractDefineContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXGlobalDefine(this);
		acceptChildren(visitor);
		visitor.endVisitXGlobalDefine(this);
	}
}
