/*
 * Base for a block of named definitions: one ordered list mixing thirteen definition kinds such as
 * groups, columns, actions, widgets, queries, functions and styles. Unlike the other content lists
 * it has no If/ElseIf/Else branches, so every entry is itself a definition. getDefinitions returns
 * the live list, and acceptChildren visits it in order.
 */
package jaxb.mdml.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Named definitions that other elements refer to.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractDefineContent implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * The element name picks the class on reading; Query and Url here map to the define-specific
	 * classes XReportQueryDefine and XUrlDefine.
	 */
	@XmlElements({
		@XmlElement(name = "Group", type = XGroup.class),
		@XmlElement(name = "Columns", type = XColumns.class),
		@XmlElement(name = "Actions", type = XActions.class),
		@XmlElement(name = "Include", type = XInclude.class),
		@XmlElement(name = "Widget", type = XWidgetDefinition.class),
		@XmlElement(name = "Description", type = XDescription.class),
		@XmlElement(name = "Palette", type = XPaletteDefinition.class),
		@XmlElement(name = "DataSource", type = XDataSourceDefinition.class),
		@XmlElement(name = "Query", type = XReportQueryDefine.class),
		@XmlElement(name = "Url", type = XUrlDefine.class),
		@XmlElement(name = "Function", type = XFunction.class),
		@XmlElement(name = "Style", type = XStyleDefinition.class),
		@XmlElement(name = "ActionConfiguration", type = XActionConfiguration.class)
	})
	protected List<Serializable> definitions;

	/**
	 * @return the live list of children in document order
	 */
	public List<Serializable> getDefinitions() {
		if(definitions == null) {
			definitions = new ArrayList<>();
		}
		return definitions;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		// Each definition is cast to XiVisitable, so every entry must implement it.
		for(final Serializable child : getDefinitions()) {
			((XiVisitable)child).acceptVoid(visitor);
		}
	}
}
