/*
 * Binds a plain table field that inherits all its data from its base class; its visit calls only
 * the begin and end hooks.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A field.
 */
@XmlType(name = "TableField")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTableField extends XBaseTableField {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTableField(this);
		visitor.endVisitXTableField(this);
	}
}
