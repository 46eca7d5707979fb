/*
 * Shared base of the Expansions, Assistants and Formation elements: clump attributes plus a list
 * of connections, with getType naming the clump kind of a subclass. @XmlTransient keeps this class
 * out of the schema types, so its mapped fields act as if each subclass declared them.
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
import javax.xml.bind.annotation.XmlTransient;

/**
 * Expansions, assistants or formation of a component: connections with the clump attributes.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XCompositionsBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	/**
	 * hidden is kept as a raw string, not a boolean, and nothing here parses it.
	 */
	@XmlAttribute(name = "hidden")
	protected String hidden;
	@XmlAttribute(name = "parentSize")
	protected XeParentSizeType parentSize;
	@XmlAttribute(name = "minimized")
	protected Boolean minimized;
	@XmlAttribute(name = "horizontal")
	protected Boolean horizontal;

	@XmlElements({
		@XmlElement(name = "Bind", type = XBindBase.class),
		@XmlElement(name = "Restrict", type = XRestrictBase.class),
		@XmlElement(name = "Mount", type = XMountBase.class),
		@XmlElement(name = "Transparent", type = XTransparentBase.class),
		@XmlElement(name = "With", type = XWithBase.class)
	})
	protected List<XConnectBase> bindBaseG;

	public String getName() {
		return name;
	}

	public String getHidden() {
		return hidden;
	}

	/**
	 * An absent parentSize reads as MEDIUM. By contrast, isMinimized and isHorizontal return the
	 * raw Boolean and so can return null.
	 */
	public XeParentSizeType getParentSize() {
		return parentSize == null ? XeParentSizeType.MEDIUM : parentSize;
	}

	public Boolean isMinimized() {
		return minimized;
	}

	public Boolean isHorizontal() {
		return horizontal;
	}

	/**
	 * @return the live list
	 */
	public List<XConnectBase> getBindBaseG() {
		// The list is created on first call and kept, so a clump with no connections yields an
		// empty, modifiable list rather than null.
		if(bindBaseG == null) {
			bindBaseG = new ArrayList<>();
		}
		return bindBaseG;
	}

	public abstract XeClumpType getType();
}
