/*
 * Holds a named group of fields whose entries mix Field elements and FieldsRef references to other
 * groups. acceptVoid brackets a document-order walk of the entries between visitXFieldsDefine and
 * endVisitXFieldsDefine.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Fields of a Define: a named group of fields and references to other groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldsDefine", propOrder = { "fieldOrFieldsRef" })
public class XFieldsDefine implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Field", type = XField.class),
		@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "FieldsRef", type = XFieldsRef.class)
	})
	protected List<XiVisitable> fieldOrFieldsRef;
	// Marked required in the schema, but JAXB does not enforce that by itself, so name can be null
	// after unmarshalling without validation.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getName() {
		return name;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXFieldsDefine(this);
		// A null list means the element had no entries; the end hook still runs.
		if(fieldOrFieldsRef != null) {
			for(final XiVisitable child : fieldOrFieldsRef) {
				child.acceptVoid(visitor);
			}
		}
		visitor.endVisitXFieldsDefine(this);
	}

}
