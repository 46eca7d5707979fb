/*
 * Adds no fields to XConnectBase; its only behaviour is that getType always answers MOUNT, so
 * callers can switch on XeConnectionType rather than test the class.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Mounts the sub-components without a data binding.
 */
@XmlType(name = "MountBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMountBase extends XConnectBase {
	private static final long serialVersionUID = 1L;

	@Override
	public XeConnectionType getType() {
		return XeConnectionType.MOUNT;
	}
}
