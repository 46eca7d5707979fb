package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An argument: value is an expression, valueString a text with placeholders.
 */
@XmlType(name = "ActionArgument")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionArgument extends XAbstractArgument {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXActionArgument(this);
		visitor.endVisitXActionArgument(this);
	}
}
