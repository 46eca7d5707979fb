package jaxb.mdml.structure;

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
 * Table columns; ref names columns of a define block whose content is used too.
 */
@XmlType(name = "Columns")
@XmlAccessorType(XmlAccessType.FIELD)
public class XColumns implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Field", type = XTableField.class),
		@XmlElement(name = "UnitField", type = XTableUnitField.class),
		@XmlElement(name = "LinkLabel", type = XTableLinkLabel.class),
		@XmlElement(name = "Description", type = XTableDescription.class)
	})
	protected List<Serializable> columnsG;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "ref")
	protected String ref;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getColumnsG() {
		if(columnsG == null) {
			columnsG = new ArrayList<>();
		}
		return columnsG;
	}

	public String getName() {
		return name;
	}

	public String getRef() {
		return ref;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getColumnsG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXColumns(this);
		acceptChildren(visitor);
		visitor.endVisitXColumns(this);
	}
}
