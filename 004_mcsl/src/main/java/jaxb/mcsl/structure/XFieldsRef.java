/*
 * Refers to a field group by its ref attribute. It has no children, so acceptVoid calls
 * visitXFieldsRef and then endVisitXFieldsRef with nothing in between.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element FieldsRef: the fields of the group named by ref.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldsRef")
public class XFieldsRef implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked required only in the schema; JAXB alone does not reject a missing value.
	 */
	@XmlAttribute(name = "ref", required = true)
	protected String ref;

	public String getRef() {
		return ref;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXFieldsRef(this);
		visitor.endVisitXFieldsRef(this);
	}

}
