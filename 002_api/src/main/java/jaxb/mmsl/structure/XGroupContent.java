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
 * Children of a group and of its conditional branches: groups, workspace items, conditionals, in document order (If, ElseIf and Else are siblings).
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XGroupContent implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Group", type = XGroup.class),
		@XmlElement(name = "Workspace", type = XWorkspace.class),
		@XmlElement(name = "If", type = XGroupIf.class),
		@XmlElement(name = "ElseIf", type = XGroupElseIf.class),
		@XmlElement(name = "Else", type = XGroupElse.class)
	})
	protected List<Serializable> groupContentG;

	/**
	 * @return the live list of children
	 */
	public List<Serializable> getGroupContentG() {
		if(groupContentG == null) {
			groupContentG = new ArrayList<>();
		}
		return groupContentG;
	}

	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getGroupContentG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
