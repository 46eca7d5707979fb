package jaxb.mcpl.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Holds the settings and conditionals of the root and of a branch, in document order (If, ElseIf
 * and Else are siblings).
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XMcplContent implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Setting", type = XSetting.class),
		@XmlElement(name = "If", type = XMcplIf.class),
		@XmlElement(name = "ElseIf", type = XMcplElseIf.class),
		@XmlElement(name = "Else", type = XMcplElse.class)
	})
	protected List<Serializable> mcplContentG;

	/**
	 * @return the live list of children
	 */
	public List<Serializable> getMcplContentG() {
		if(mcplContentG == null) {
			mcplContentG = new ArrayList<>();
		}
		return mcplContentG;
	}

	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getMcplContentG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
