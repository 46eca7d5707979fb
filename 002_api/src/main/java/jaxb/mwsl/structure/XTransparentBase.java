package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Places the sub-components as if they were connected to the component's parent.
 */
@XmlType(name = "TransparentBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTransparentBase extends XConnectBase {
	private static final long serialVersionUID = 1L;

	@Override
	public XeConnectionType getType() {
		return XeConnectionType.TRANSPARENT;
	}
}
