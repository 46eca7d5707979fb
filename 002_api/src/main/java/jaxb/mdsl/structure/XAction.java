package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A named (pane specific) action, element Action; its name is required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Action")
public class XAction extends XBaseAction {

	private static final long serialVersionUID = 1L;

}
