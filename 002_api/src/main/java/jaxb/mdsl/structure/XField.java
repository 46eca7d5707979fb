/*
 * Maps the attributes of one Field element. Optional flags are kept as nullable Boolean wrappers,
 * so an absent attribute stays distinct from an explicit value. The is-getters turn null into a
 * default, and hashCode and equals compare through those getters, so an omitted flag and its
 * explicit default count as equal. The other attributes are returned as stored, with no default
 * applied except for suggestions.
 */
package jaxb.mdsl.structure;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Field of a pane or define. subType names the enumeration of an enum field (or a
 * refinement such as TimeDuration); foreignKeyOrder is a ";"-separated list of foreign key names.
 * Absent flags take their schema defaults: create, update and persist true, the others false.
 * Equal when all attributes are equal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field")
public class XField implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "type", required = true)
	protected XeFieldType type;
	@XmlAttribute(name = "subType")
	protected String subType;
	@XmlAttribute(name = "title")
	protected String title;
	/**
	 * Null when the attribute is absent; the getter substitutes no default length.
	 */
	@XmlAttribute(name = "maxLength")
	protected Integer maxLength;
	/**
	 * Each Boolean flag stays null when omitted; only the is-getters below apply defaults.
	 */
	@XmlAttribute(name = "key")
	protected Boolean key;
	@XmlAttribute(name = "mandatory")
	protected Boolean mandatory;
	@XmlAttribute(name = "create")
	protected Boolean create;
	@XmlAttribute(name = "update")
	protected Boolean update;
	@XmlAttribute(name = "persist")
	protected Boolean persist;
	@XmlAttribute(name = "hidden")
	protected Boolean hidden;
	@XmlAttribute(name = "secret")
	protected Boolean secret;
	@XmlAttribute(name = "autoSubmit")
	protected Boolean autoSubmit;
	@XmlAttribute(name = "multiLine")
	protected Boolean multiLine;
	@XmlAttribute(name = "unfilterable")
	protected Boolean unfilterable;
	@XmlAttribute(name = "suggestions")
	protected XeSuggestionsType suggestions;
	@XmlAttribute(name = "foreignKeyOrder")
	protected String foreignKeyOrder;

	public String getName() {
		return name;
	}

	public XeFieldType getType() {
		return type;
	}

	public String getSubType() {
		return subType;
	}

	public String getTitle() {
		return title;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public boolean isKey() {
		return key == null ? false : key;
	}

	public boolean isMandatory() {
		return mandatory == null ? false : mandatory;
	}

	/**
	 * Create, update and persist default to true when absent, while every other flag defaults to
	 * false.
	 */
	public boolean isCreate() {
		return create == null ? true : create;
	}

	public boolean isUpdate() {
		return update == null ? true : update;
	}

	public boolean isPersist() {
		return persist == null ? true : persist;
	}

	public boolean isHidden() {
		return hidden == null ? false : hidden;
	}

	public boolean isSecret() {
		return secret == null ? false : secret;
	}

	public boolean isAutoSubmit() {
		return autoSubmit == null ? false : autoSubmit;
	}

	public boolean isMultiLine() {
		return multiLine == null ? false : multiLine;
	}

	public boolean isUnfilterable() {
		return unfilterable == null ? false : unfilterable;
	}

	/**
	 * An absent suggestions attribute reads as STANDARD.
	 */
	public XeSuggestionsType getSuggestions() {
		return suggestions == null ? XeSuggestionsType.STANDARD : suggestions;
	}

	public String getForeignKeyOrder() {
		return foreignKeyOrder;
	}

	/**
	 * Hashes the resolved getter values rather than the raw flag fields, so it stays consistent
	 * with equals. For example, a field with persist omitted and one with persist="true" give the
	 * same hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(name, type, subType, title, maxLength, isKey(), isMandatory(), isCreate(), isUpdate(), isPersist(), isHidden(),
				isSecret(), isAutoSubmit(), isMultiLine(), isUnfilterable(), getSuggestions(), foreignKeyOrder);
	}

	/**
	 * Because it compares getClass rather than using instanceof, an instance of a subclass never
	 * equals an XField, even with identical attributes.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final XField other = (XField) obj;
		// Enums are compared by identity. Flags and suggestions are compared after defaulting, so
		// an absent mandatory equals mandatory="false".
		return Objects.equals(name, other.name) && type == other.type && Objects.equals(subType, other.subType)
				&& Objects.equals(title, other.title) && Objects.equals(maxLength, other.maxLength) && isKey() == other.isKey()
				&& isMandatory() == other.isMandatory() && isCreate() == other.isCreate() && isUpdate() == other.isUpdate()
				&& isPersist() == other.isPersist() && isHidden() == other.isHidden() && isSecret() == other.isSecret()
				&& isAutoSubmit() == other.isAutoSubmit() && isMultiLine() == other.isMultiLine()
				&& isUnfilterable() == other.isUnfilterable() && getSuggestions() == other.getSuggestions()
				&& Objects.equals(foreignKeyOrder, other.foreignKeyOrder);
	}

	/**
	 * Shows only name, type and subType, not the flags.
	 */
	@Override
	public String toString() {
		return "XField [name=" + name + ", type=" + type + ", subType=" + subType + "]";
	}

}
