/*
 * Maps a named data source: the inherited source attribute plus a name attribute marked required.
 * A visit is a start call followed by an end call.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named data source.
 */
@XmlType(name = "DataSourceDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class XDataSourceDefinition extends XDataSource {
	private static final long serialVersionUID = 1L;

	/**
	 * Without schema validation, JAXB does not enforce required, so this can still be null.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getName() {
		return name;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXDataSourceDefinition(this);
		visitor.endVisitXDataSourceDefinition(this);
	}
}
