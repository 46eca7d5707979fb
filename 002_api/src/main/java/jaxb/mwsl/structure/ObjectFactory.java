/*
 * Registers the MWSL classes with JAXB. The @XmlRegistry annotation lets a JAXBContext built from
 * the package name find this class. Each method returns a new instance of one concrete class.
 * Abstract bases such as XComponentBase, XCompositionsBase, XConnectBase and XPaneBase have no
 * method here, since they cannot be instantiated.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the MWSL classes; names the package as a JAXB context path.
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Each factory method sets no attributes or children on the new object; every mapped field
	 * starts unset.
	 */
	public XMWSL createXMWSL() {
		return new XMWSL();
	}

	public XWorkspaceBase createXWorkspaceBase() {
		return new XWorkspaceBase();
	}

	public XWorkspaceRefBase createXWorkspaceRefBase() {
		return new XWorkspaceRefBase();
	}

	public XFilterBase createXFilterBase() {
		return new XFilterBase();
	}

	public XCardBase createXCardBase() {
		return new XCardBase();
	}

	public XTableBase createXTableBase() {
		return new XTableBase();
	}

	public XHiddenBase createXHiddenBase() {
		return new XHiddenBase();
	}

	public XSectionBase createXSectionBase() {
		return new XSectionBase();
	}

	public XExpansionsBase createXExpansionsBase() {
		return new XExpansionsBase();
	}

	public XAssistantsBase createXAssistantsBase() {
		return new XAssistantsBase();
	}

	public XFormationBase createXFormationBase() {
		return new XFormationBase();
	}

	/**
	 * Bind, Restrict, Mount, Transparent and With each get their own method, because an element
	 * name maps to one concrete XConnectBase subclass.
	 */
	public XBindBase createXBindBase() {
		return new XBindBase();
	}

	public XRestrictBase createXRestrictBase() {
		return new XRestrictBase();
	}

	public XMountBase createXMountBase() {
		return new XMountBase();
	}

	public XTransparentBase createXTransparentBase() {
		return new XTransparentBase();
	}

	public XWithBase createXWithBase() {
		return new XWithBase();
	}

	public XSingleTransparent createXSingleTransparent() {
		return new XSingleTransparent();
	}

	/**
	 * XFunctionBase is one function within a definition block; XValueBase is the nested Value
	 * element that a function may use in place of its value attribute.
	 */
	public XDefineBase createXDefineBase() {
		return new XDefineBase();
	}

	public XFunctionBase createXFunctionBase() {
		return new XFunctionBase();
	}

	public XValueBase createXValueBase() {
		return new XValueBase();
	}
}
