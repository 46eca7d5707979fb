package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the sub-components to the component's current record through a foreign key.
 */
@XmlType(name = "BindBase")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBindBase extends XConnectBase {
	private static final long serialVersionUID = 1L;

	@Override
	public XeConnectionType getType() {
		return XeConnectionType.BIND;
	}
}
