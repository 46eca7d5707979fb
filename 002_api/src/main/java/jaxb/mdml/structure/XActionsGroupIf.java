/*
 * Binds an If branch inside an action group, guarded by a condition.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Actions of a group used when the condition holds.
 */
@XmlType(name = "ActionsGroupIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionsGroupIf extends XAbstractActionsGroupContent {
	private static final long serialVersionUID = 1L;

	/**
	 * The condition is held as expression text and is not evaluated in this class.
	 */
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The visitor gets the start callback, the inherited child walk, and then the end
		// callback.
		visitor.visitXActionsGroupIf(this);
		acceptChildren(visitor);
		visitor.endVisitXActionsGroupIf(this);
	}
}
