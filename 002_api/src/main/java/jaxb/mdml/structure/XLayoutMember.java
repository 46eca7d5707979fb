/*
 * Binds one pane: optional Style, Define and Actions children followed by a mixed list of View and
 * Trigger elements in document order. A visit fires the pane's start callback, traverses Style,
 * Define, Actions, then each view or trigger, then the end callback, so definitions and actions
 * are seen before any view or trigger.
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
 * A pane of the layout: its style, definitions, actions, views and triggers.
 */
@XmlType(name = "LayoutMember")
@XmlAccessorType(XmlAccessType.FIELD)
public class XLayoutMember implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Style element and the style attribute are separate fields; only the element is traversed
	 * by visitors, while the attribute is read through getStyle.
	 */
	@XmlElement(name = "Style")
	protected XStyle styleElement;
	@XmlElement(name = "Define")
	protected XDefine define;
	@XmlElement(name = "Actions")
	protected XActions actions;
	/**
	 * Views and triggers share one list, so their relative order survives unmarshalling.
	 */
	@XmlElements({
		@XmlElement(name = "View", type = XView.class),
		@XmlElement(name = "Trigger", type = XTrigger.class)
	})
	protected List<Serializable> paneG;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "style")
	protected String style;

	public XStyle getStyleElement() {
		return styleElement;
	}

	public XDefine getDefine() {
		return define;
	}

	public XActions getActions() {
		return actions;
	}

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getPaneG() {
		if(paneG == null) {
			paneG = new ArrayList<>();
		}
		return paneG;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@McZalralixXmlType(typeName = "XInvocationListType")
	public String getStyle() {
		return style;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		if(styleElement != null) {
			styleElement.acceptVoid(visitor);
		}
		if(define != null) {
			define.acceptVoid(visitor);
		}
		if(actions != null) {
			actions.acceptVoid(visitor);
		}
		// Every entry must implement XiVisitable or the cast throws ClassCastException; the getter
		// turns a missing list into an empty one.
		for(final Serializable child : getPaneG()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXLayoutMember(this);
		acceptChildren(visitor);
		visitor.endVisitXLayoutMember(this);
	}
}
