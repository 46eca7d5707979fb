/*
 * Each Fields child here is an XFieldsDefine, and the children are kept in a lazily created list.
 * acceptVoid visits them in document order between visitXDefine and endVisitXDefine.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Define of the environment: named field groups (Fields name="..").
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Define", propOrder = { "fields" })
public class XDefine implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Fields")
	protected List<XFieldsDefine> fields;

	public List<XFieldsDefine> getFields() {
		if(fields == null) {
			fields = new ArrayList<XFieldsDefine>();
		}
		return fields;
	}

	// Appends to the existing list instead of replacing it and returns this; a null collection is
	// ignored.
	public XDefine withFields(Collection<XFieldsDefine> values) {
		if(values != null) {
			getFields().addAll(values);
		}
		return this;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXDefine(this);
		// Goes through getFields, which creates an empty list when none was read, so a Define
		// without Fields still triggers both visit calls.
		for(final XFieldsDefine child : getFields()) {
			child.acceptVoid(visitor);
		}
		visitor.endVisitXDefine(this);
	}

}
