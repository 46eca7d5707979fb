package jaxb.mmsl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Children of the menu and of its conditional branches: groups, workspace items, conditionals, in document order (If, ElseIf and Else are siblings).
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XMenuContent implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Group", type = XGroup.class),
		@XmlElement(name = "Workspace", type = XWorkspace.class),
		@XmlElement(name = "If", type = XMenuIf.class),
		@XmlElement(name = "ElseIf", type = XMenuElseIf.class),
		@XmlElement(name = "Else", type = XMenuElse.class)
	})
	protected List<Serializable> menuContentG;

	/**
	 * @return the live list of children
	 */
	public List<Serializable> getMenuContentG() {
		if(menuContentG == null) {
			menuContentG = new ArrayList<>();
		}
		return menuContentG;
	}

	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getMenuContentG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
