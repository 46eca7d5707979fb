/*
 * Base of the connection elements Bind, Restrict, Mount, Transparent and With. It holds a name,
 * the optional foreignKey and reversedForeignKey attributes, and the connected components. getType
 * tells which kind a subclass is.
 */
package jaxb.mwsl.structure;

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
 * A connection from a component to sub-components; the kind is given by the element (subclass).
 */
@XmlType(name = "ConnectBase")
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XConnectBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "foreignKey")
	protected String foreignKey;
	@XmlAttribute(name = "reversedForeignKey")
	protected String reversedForeignKey;

	/**
	 * This accepts the same five component elements as XComponentBase. A connected component can
	 * carry its own connections, so trees of any depth unmarshal through this pair of classes.
	 */
	@XmlElements({
		@XmlElement(name = "Filter", type = XFilterBase.class),
		@XmlElement(name = "Card", type = XCardBase.class),
		@XmlElement(name = "Table", type = XTableBase.class),
		@XmlElement(name = "Hidden", type = XHiddenBase.class),
		@XmlElement(name = "WorkspaceRef", type = XWorkspaceRefBase.class)
	})
	protected List<XComponentBase> components;

	public String getName() {
		return name;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	public String getReversedForeignKey() {
		return reversedForeignKey;
	}

	/**
	 * @return the live list
	 */
	public List<XComponentBase> getComponents() {
		// The list is created on first call and stored, so a connection with no children still
		// yields an empty, modifiable list.
		if(components == null) {
			components = new ArrayList<>();
		}
		return components;
	}

	public abstract XeConnectionType getType();
}
