/*
 * Binds a table field that also names its unit field, and visits as a leaf through its begin and
 * end hooks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A field shown with its unit field.
 */
@XmlType(name = "TableUnitField")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTableUnitField extends XBaseTableField {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the unit field reference as text; the getter annotation types it as a field reference
	 * id, and nothing here resolves it.
	 */
	@XmlAttribute(name = "unit")
	protected String unit;

	@McZalralixXmlType(typeName = "XFieldRefId")
	public String getUnit() {
		return unit;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTableUnitField(this);
		visitor.endVisitXTableUnitField(this);
	}
}
