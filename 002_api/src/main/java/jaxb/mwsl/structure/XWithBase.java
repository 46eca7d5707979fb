/*
 * Adds no fields to XConnectBase; its only behaviour is that getType always answers WITH, so
 * callers can switch on XeConnectionType rather than test the class.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Shares the component's data source with the sub-components.
 */
@XmlType(name = "WithBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XWithBase extends XConnectBase {
	private static final long serialVersionUID = 1L;

	@Override
	public XeConnectionType getType() {
		return XeConnectionType.WITH;
	}
}
