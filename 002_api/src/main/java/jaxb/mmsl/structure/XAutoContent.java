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
 * Children of the auto-start section and of its conditional branches: workspace references, conditionals, in document order (If, ElseIf and Else are siblings).
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAutoContent implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "WorkspaceRef", type = XWorkspaceRef.class),
		@XmlElement(name = "If", type = XAutoIf.class),
		@XmlElement(name = "ElseIf", type = XAutoElseIf.class),
		@XmlElement(name = "Else", type = XAutoElse.class)
	})
	protected List<Serializable> autoContentG;

	/**
	 * @return the live list of children
	 */
	public List<Serializable> getAutoContentG() {
		if(autoContentG == null) {
			autoContentG = new ArrayList<>();
		}
		return autoContentG;
	}

	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getAutoContentG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
