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
 * A trigger: assignments, validations, errors and refresh steps.
 */
@XmlType(name = "Trigger")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTrigger implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElements({
		@XmlElement(name = "Assign", type = XAssignment.class),
		@XmlElement(name = "Validation", type = XValidation.class),
		@XmlElement(name = "Error", type = XError.class),
		@XmlElement(name = "Refresh", type = XRefreshStep.class)
	})
	protected List<Serializable> triggerG;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "condition")
	protected String condition;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getTriggerG() {
		if(triggerG == null) {
			triggerG = new ArrayList<>();
		}
		return triggerG;
	}

	public String getName() {
		return name;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		for(final Serializable child : getTriggerG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTrigger(this);
		acceptChildren(visitor);
		visitor.endVisitXTrigger(this);
	}
}
