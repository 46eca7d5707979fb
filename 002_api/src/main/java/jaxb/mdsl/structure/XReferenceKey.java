package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlTransient;

/**
 * A foreign key definition of a pane: a static key (ForeignKey, SearchKey) or a ForeignKeySwitch.
 */
@XmlTransient
public abstract class XReferenceKey extends XCommonForeignKeys {

	private static final long serialVersionUID = 1L;

}
