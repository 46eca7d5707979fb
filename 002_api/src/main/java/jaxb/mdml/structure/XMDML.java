/*
 * Binds the MDML root element, the entry point for unmarshalling and for visitor traversal. A
 * visit fires the root's start callback, then the Layout subtree, then the Fragment subtree, each
 * only when present, then the end callback.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an MDML document: a dialog layout or a fragment of definitions that layouts include.
 */
@XmlRootElement(name = "MDML")
@XmlType(name = "MDML")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMDML implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Layout")
	protected XLayout layout;
	/**
	 * Layout and Fragment are separate optional fields, so the object can hold either, both or
	 * neither; acceptChildren handles every combination.
	 */
	@XmlElement(name = "Fragment")
	protected XFragment fragment;
	/**
	 * Version bounds are stored as strings; no comparison happens in this class.
	 */
	@XmlAttribute(name = "version", required = true)
	protected String version;
	@XmlAttribute(name = "minVersion")
	protected String minVersion;
	@XmlAttribute(name = "maxVersion")
	protected String maxVersion;

	public XLayout getLayout() {
		return layout;
	}

	public XFragment getFragment() {
		return fragment;
	}

	public String getVersion() {
		return version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	/**
	 * Lets every child accept the visitor, in schema and document order.
	 */
	protected void acceptChildren(final XiVisitor visitor) {
		if(layout != null) {
			layout.acceptVoid(visitor);
		}
		if(fragment != null) {
			fragment.acceptVoid(visitor);
		}
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXMDML(this);
		acceptChildren(visitor);
		visitor.endVisitXMDML(this);
	}
}
