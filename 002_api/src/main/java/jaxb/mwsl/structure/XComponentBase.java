/*
 * Holds the content that components share: an optional name, nested components, connections, and
 * optional Expansions, Formation and Assistants elements. In each list, the element name picks the
 * concrete class. Because a connection again holds components, the structure nests to any depth.
 * Both list getters create their list on first use.
 */
package jaxb.mwsl.structure;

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
 * Base of workspaces, panes and workspace references: a name, sub-components (workspace level),
 * connections, expansions, a formation and assistants.
 */
@XmlType(name = "ComponentBase")
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XComponentBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;

	/**
	 * The element name selects the subclass. For example, a Card child unmarshals as XCardBase and
	 * a WorkspaceRef child as XWorkspaceRefBase, mixed in one list in document order.
	 */
	@XmlElements({
		@XmlElement(name = "Filter", type = XFilterBase.class),
		@XmlElement(name = "Card", type = XCardBase.class),
		@XmlElement(name = "Table", type = XTableBase.class),
		@XmlElement(name = "Hidden", type = XHiddenBase.class),
		@XmlElement(name = "WorkspaceRef", type = XWorkspaceRefBase.class)
	})
	protected List<XComponentBase> components;
	/**
	 * Connections land here in document order, and the element name fixes the kind that getType
	 * later reports; for example, Mount gives XMountBase.
	 */
	@XmlElements({
		@XmlElement(name = "Bind", type = XBindBase.class),
		@XmlElement(name = "Restrict", type = XRestrictBase.class),
		@XmlElement(name = "Mount", type = XMountBase.class),
		@XmlElement(name = "Transparent", type = XTransparentBase.class),
		@XmlElement(name = "With", type = XWithBase.class)
	})
	protected List<XConnectBase> bindBaseG;

	/**
	 * Each of these three is null when its element is absent; no default object is created.
	 */
	@XmlElement(name = "Expansions")
	protected XExpansionsBase expansions;
	@XmlElement(name = "Formation")
	protected XFormationBase formation;
	@XmlElement(name = "Assistants")
	protected XAssistantsBase assistants;

	public String getName() {
		return name;
	}

	/**
	 * @return the live list
	 */
	public List<XComponentBase> getComponents() {
		// The list is created on first call and stored in the field. Changes made through the
		// returned list therefore stay in this object and are included when it is marshalled.
		if(components == null) {
			components = new ArrayList<>();
		}
		return components;
	}

	/**
	 * @return the live list
	 */
	public List<XConnectBase> getBindBaseG() {
		if(bindBaseG == null) {
			bindBaseG = new ArrayList<>();
		}
		return bindBaseG;
	}

	public XExpansionsBase getExpansions() {
		return expansions;
	}

	public XFormationBase getFormation() {
		return formation;
	}

	public XAssistantsBase getAssistants() {
		return assistants;
	}
}
