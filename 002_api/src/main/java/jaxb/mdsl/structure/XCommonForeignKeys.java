package jaxb.mdsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of all foreign key definitions.
 */
@XmlTransient
public abstract class XCommonForeignKeys implements Serializable {

	private static final long serialVersionUID = 1L;

}
