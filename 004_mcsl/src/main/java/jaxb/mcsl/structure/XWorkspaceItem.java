/*
 * Names one workspace in an access list by source. Equality and hash depend on source alone, so
 * two items with the same source behave as one key in hashed collections.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A workspace of an access list (elements Include, Exclude), named by source. Equal when the
 * sources are equal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkspaceItem")
public class XWorkspaceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "source", required = true)
	protected String source;

	public String getSource() {
		return source;
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null source. This matches equals, which treats two null
		// sources as equal.
		return Objects.hashCode(source);
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		// The exact class check keeps equals symmetric if a subclass is ever compared.
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equals(source, ((XWorkspaceItem) obj).source);
	}

	@Override
	public String toString() {
		return "XWorkspaceItem [source=" + source + "]";
	}

}
