package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * A named function with parameters; the Value element holds its expression.
 */
@XmlType(name = "Function")
@XmlAccessorType(XmlAccessType.FIELD)
public class XFunction implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Value")
	protected XValue valueElement;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "parameters")
	@XmlList
	protected List<String> parameters;

	public XValue getValueElement() {
		return valueElement;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the live list of the space-separated items
	 */
	public List<String> getParameters() {
		if(parameters == null) {
			parameters = new ArrayList<>();
		}
		return parameters;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		if(valueElement != null) {
			valueElement.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXFunction(this);
		acceptChildren(visitor);
		visitor.endVisitXFunction(this);
	}
}
