/*
 * Binds a Group of form entries whose children sit in one mixed list in document order; Group is
 * itself an allowed child, so groups nest. A visit fires the start callback, each child's
 * acceptVoid in list order, recursing into subgroups, then the end callback.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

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
 * A group of form fields; ref names a group of a define block whose content is used too.
 */
@XmlType(name = "Group")
@XmlAccessorType(XmlAccessType.FIELD)
public class XGroup implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each element name maps to its class, so the single list keeps the original interleaving of
	 * fields, labels, buttons and subgroups.
	 */
	@XmlElements({
		@XmlElement(name = "Field", type = XTableField.class),
		@XmlElement(name = "UnitField", type = XTableUnitField.class),
		@XmlElement(name = "LinkLabel", type = XFormLinkLabel.class),
		@XmlElement(name = "LinkButton", type = XFormLinkButton.class),
		@XmlElement(name = "Group", type = XGroup.class)
	})
	protected List<Serializable> groupG;
	@XmlAttribute(name = "name")
	protected String name;
	/**
	 * Stored as given; this class resolves no reference.
	 */
	@XmlAttribute(name = "ref")
	protected String ref;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "row")
	protected String row;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getGroupG() {
		if(groupG == null) {
			groupG = new ArrayList<>();
		}
		return groupG;
	}

	public String getName() {
		return name;
	}

	public String getRef() {
		return ref;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@McZalralixXmlType(typeName = "XGridCells")
	public String getRow() {
		return row;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// The getter turns a missing list into an empty one, avoiding a null dereference; every
		// entry must implement XiVisitable or the cast throws ClassCastException.
		for(final Serializable child : getGroupG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXGroup(this);
		acceptChildren(visitor);
		visitor.endVisitXGroup(this);
	}
}
