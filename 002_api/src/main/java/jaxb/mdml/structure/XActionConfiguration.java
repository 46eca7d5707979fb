/*
 * Binds an ActionConfiguration: a source attribute plus a list that holds only Argument children,
 * typed as XActionArgument. acceptVoid wraps the walk over those arguments in start and end
 * callbacks.
 */
package jaxb.mdml.structure;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A configured application action with its arguments.
 */
@XmlType(name = "ActionConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionConfiguration extends XAbstractAction {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Argument")
	protected List<XActionArgument> actionsConfigurationArgumentMembersG;
	@XmlAttribute(name = "source")
	protected String source;

	/**
	 * @return the live list of children in document order
	 */
	public List<XActionArgument> getActionsConfigurationArgumentMembersG() {
		// On an element with no arguments, the first call yields an empty list that is then kept
		// and returned on every later call.
		if(actionsConfigurationArgumentMembersG == null) {
			actionsConfigurationArgumentMembersG = new ArrayList<>();
		}
		return actionsConfigurationArgumentMembersG;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// Arguments are visited in list order; XActionArgument walks no children, so each argument
		// produces one start and one end callback.
		for(final XActionArgument child : getActionsConfigurationArgumentMembersG()) {
			child.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXActionConfiguration(this);
		acceptChildren(visitor);
		visitor.endVisitXActionConfiguration(this);
	}
}
