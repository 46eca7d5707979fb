/*
 * Document root that holds one container, plus version attributes inherited from XMDSLBase. copyTo
 * makes an independent deep copy by passing the whole object graph through Java serialization, so
 * every reachable object must be Serializable.
 */
package jaxb.mdsl.structure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an MDSL document (element MDSL): one container.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MDSL", propOrder = { "container" })
public class XMDSL extends XMDSLBase {

	private static final long serialVersionUID = 1L;

	@XmlElement(namespace = "http://vendor.example/ns/mdsl", name = "Container", required = true)
	protected XContainer container;

	public XContainer getContainer() {
		return container;
	}

	public XMDSL withContainer(XContainer value) {
		this.container = value;
		return this;
	}

	// Overrides only to narrow the return type, so that setting the version chains with
	// withContainer.
	@Override
	public XMDSL withVersion(String value) {
		super.withVersion(value);
		return this;
	}

	/**
	 * Deep copy of this document. With a null target a new object is returned, otherwise the copy
	 * is stored into the target, which is returned.
	 */
	public Object copyTo(Object target) {
		final XMDSL copy = deepCopy(this);
		if(target == null) {
			return copy;
		}
		// A non-null target must be an XMDSL, or the cast throws ClassCastException. The target's
		// fields are replaced with those of the fresh copy, so the target shares no objects with
		// this document.
		final XMDSL xTarget = (XMDSL) target;
		xTarget.version = copy.version;
		xTarget.minVersion = copy.minVersion;
		xTarget.maxVersion = copy.maxVersion;
		xTarget.container = copy.container;
		return xTarget;
	}

	private static XMDSL deepCopy(XMDSL source) {
		try {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try(ObjectOutputStream out = new ObjectOutputStream(bos)) {
				out.writeObject(source);
			}
			try(ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
				return (XMDSL) in.readObject();
			}
		} catch(IOException | ClassNotFoundException e) {
			// Checked serialization failures are wrapped in an unchecked exception, so copyTo
			// needs no throws clause.
			throw new IllegalStateException("Cannot copy MDSL document", e);
		}
	}

	@Override
	public String toString() {
		return "XMDSL [version=" + version + ", container=" + container + "]";
	}

}
