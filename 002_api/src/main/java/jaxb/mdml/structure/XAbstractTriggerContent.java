package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The steps of a trigger or of a validation.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractTriggerContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Assign", type = XAssignment.class),
		@XmlElement(name = "Validation", type = XValidation.class),
		@XmlElement(name = "Error", type = XError.class),
		@XmlElement(name = "Refresh", type = XRefreshStep.class)
	})
	protected List<Serializable> triggerG;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getTriggerG() {
		if(triggerG == null) {
			triggerG = new ArrayList<>();
		}
		return triggerG;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getTriggerG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
