/*
 * Models a pane view: optional parameters plus an ordered mix of six kinds of child element, with
 * a name and a title. A visitor walks it depth-first: the view's visit, then the parameters, then
 * each mixed child, then the view's end call.
 */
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
 * A view of a pane; its parameters are not references to fields.
 */
@XmlType(name = "View")
@XmlAccessorType(XmlAccessType.FIELD)
public class XView implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Parameters")
	protected XViewParameters parameters;
	/**
	 * JAXB places any of these six elements into one list in the order they appear, so their
	 * interleaving is kept.
	 */
	@XmlElements({
		@XmlElement(name = "Group", type = XGroup.class),
		@XmlElement(name = "Columns", type = XColumns.class),
		@XmlElement(name = "ReportView", type = XReportView.class),
		@XmlElement(name = "Browser", type = XBrowser.class),
		@XmlElement(name = "Option", type = XOption.class),
		@XmlElement(name = "CompactFilter", type = XCompactFilter.class)
	})
	protected List<Serializable> viewG;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;

	public XViewParameters getParameters() {
		return parameters;
	}

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getViewG() {
		// The list is created on first access, so callers and acceptChildren never see null. A
		// traversal therefore leaves viewG non-null even for a view with no children.
		if(viewG == null) {
			viewG = new ArrayList<>();
		}
		return viewG;
	}

	public String getName() {
		return name;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		if(parameters != null) {
			parameters.acceptVoid(visitor);
		}
		// Each element must implement XiVisitable or the cast throws ClassCastException; anything
		// added through the live list must keep to that.
		for(final Serializable child : getViewG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXView(this);
		acceptChildren(visitor);
		visitor.endVisitXView(this);
	}
}
