/*
 * Holds the field entries of a binding as one mixed list and walks them with the visitor.
 * acceptVoid calls visitXFields, then each Field or FieldsRef entry in document order, then
 * endVisitXFields, so a visitor sees the entries between the two hooks.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Fields of a Binding: the environment fields of the entity and references to field
 * groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Fields", propOrder = { "fieldOrFieldsRef" })
public class XFields implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	// JAXB fills this one list with both element kinds in document order and picks the class by
	// element name. The list stays null when no entry is present.
	@XmlElements({
		@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Field", type = XField.class),
		@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "FieldsRef", type = XFieldsRef.class)
	})
	protected List<XiVisitable> fieldOrFieldsRef;

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXFields(this);
		if(fieldOrFieldsRef != null) {
			for(final XiVisitable child : fieldOrFieldsRef) {
				child.acceptVoid(visitor);
			}
		}
		visitor.endVisitXFields(this);
	}

}
