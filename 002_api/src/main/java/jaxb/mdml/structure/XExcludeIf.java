/*
 * Maps the ExcludeIf element: the shared exclude content guarded by a condition attribute tagged
 * as a boolean expression.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Excluded actions used when the condition holds.
 */
@XmlType(name = "ExcludeIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XExcludeIf extends XAbstractExcludeContent {
	private static final long serialVersionUID = 1L;

	/**
	 * Required in the schema, but it can still be null after unmarshalling without validation.
	 */
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXExcludeIf(this);
		// Children are visited only between the start and end calls.
		acceptChildren(visitor);
		visitor.endVisitXExcludeIf(this);
	}
}
