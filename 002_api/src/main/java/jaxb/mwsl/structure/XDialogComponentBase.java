package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlType;

/**
 * A pane showing a dialog layout: card or table.
 */
@XmlType(name = "DialogComponentBase")
public abstract class XDialogComponentBase extends XPaneBase {
	private static final long serialVersionUID = 1L;
}
