package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Restricts the component by the sub-components (foreign key and reversed foreign key).
 */
@XmlType(name = "RestrictBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XRestrictBase extends XConnectBase {
	private static final long serialVersionUID = 1L;

	@Override
	public XeConnectionType getType() {
		return XeConnectionType.RESTRICT;
	}
}
