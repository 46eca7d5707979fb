/*
 * Base for references that name an action through the ref attribute. It defines no acceptVoid
 * itself, so visiting is left to subclasses such as XActionRef.
 */
package jaxb.mdml.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A reference to an action by name.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XActionRefBase implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "ref")
	protected String ref;

	public String getRef() {
		return ref;
	}

	/**
	 * The only setter, which lets code retarget the reference after unmarshalling.
	 */
	public void setRef(final String value) {
		this.ref = value;
	}
}
