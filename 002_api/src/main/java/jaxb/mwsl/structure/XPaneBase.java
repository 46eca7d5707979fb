/*
 * Holds the attributes every pane subclass shares, each bound by field access and returned as raw
 * text, or null when absent. Subclasses add their own attributes, and getType is declared abstract
 * again so that each concrete pane has to name its own XeComponentType.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A pane: its data source, layout, view, title and hide expression. The type is given by the
 * element (subclass).
 */
@XmlType(name = "PaneBase")
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XPaneBase extends XComponentBase implements XiComponent {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "layout")
	protected String layout;
	@XmlAttribute(name = "view")
	protected String view;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "hidden")
	protected String hidden;

	public String getSource() {
		return source;
	}

	public String getLayout() {
		return layout;
	}

	public String getView() {
		return view;
	}

	public String getTitle() {
		return title;
	}

	public String getHidden() {
		return hidden;
	}

	@Override
	public abstract XeComponentType getType();
}
