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

	public void setSource(final String value) {
		this.source = value;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(final String value) {
		this.layout = value;
	}

	public String getView() {
		return view;
	}

	public void setView(final String value) {
		this.view = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String value) {
		this.title = value;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(final String value) {
		this.hidden = value;
	}

	@Override
	public abstract XeComponentType getType();
}
