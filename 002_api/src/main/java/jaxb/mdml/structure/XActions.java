/*
 * Binds an Actions element: the name, ref and all attributes plus a space-separated collapseOrder,
 * with its children inherited. acceptVoid wraps the inherited child walk in start and end
 * callbacks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * The actions of a pane; ref names actions of a define block.
 */
@XmlType(name = "Actions")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActions extends XAbstractActionsContent implements XGeneralActionScopeProvider {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "ref")
	protected String ref;
	@XmlAttribute(name = "all")
	protected String all;
	@XmlAttribute(name = "collapseOrder")
	@XmlList
	protected List<String> collapseOrder;

	public String getName() {
		return name;
	}

	public String getRef() {
		return ref;
	}

	/**
	 * all is kept as unparsed expression text; nothing here evaluates it.
	 */
	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getAll() {
		return all;
	}

	/**
	 * @return the live list of the space-separated items
	 */
	public List<String> getCollapseOrder() {
		// An absent attribute gives an empty list here, not null, and later additions go into this
		// same list.
		if(collapseOrder == null) {
			collapseOrder = new ArrayList<>();
		}
		return collapseOrder;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXActions(this);
		acceptChildren(visitor);
		visitor.endVisitXActions(this);
	}
}
