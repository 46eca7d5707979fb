/*
 * Wraps one reference-key definition from the parsed structure model and answers questions about
 * it: its name, title, whether it is a search or foreign key, which container's filter pane it
 * searches, how host fields link to foreign fields, and an optional enablement condition. Three
 * factories build it: a static key with no switch, a switch case with a field and value, or a
 * switch default with a field but no value. The link sets are built lazily on the first call to
 * getLinks or getSupplementLinks and then kept. equals and hashCode call both getters first, so
 * the cached sets are filled before they are compared. The inner enablement class reads the outer
 * instance's switch field and value directly.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiEnablementSpecInspector;
import com.zalralix.api.container.specs.MiForeignKeySpecInspector;
import com.zalralix.api.container.specs.MiLinkSpecInspector;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.api.utils.container.McContainerPaneName;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdsl.structure.XForeignKeyField;
import jaxb.mdsl.structure.XReferenceKeyStatic;
import jaxb.mdsl.structure.XSearchKey;
import jaxb.mdsl.structure.XSupplementField;

public final class McForeignKeySpecInspector implements MiForeignKeySpecInspector {
	
	private final MiKey name;
	private final XReferenceKeyStatic xReferenceKeyStatic;
	/**
	 * Undefined for static keys; getEnablementOpt tests this key to decide whether an enablement
	 * condition exists.
	 */
	private final MiKey switchFieldName;
	/**
	 * Set only for a concrete switch case; none for static keys and for keys in a switch's default
	 * branch.
	 */
	private final MiOpt<McDataValue> switchValue;
    /**
     * Filled lazily by getLinks. The linked hash set keeps definition order, and because
     * McLinkSpecInspector compares both names, an identical host/foreign pair is stored once.
     */
    private final MiSet<MiLinkSpecInspector> linkFields = McTypeSafe.createLinkedHashSet();
    /**
     * Filled lazily by getSupplementLinks, with the same ordering and duplicate rules as
     * linkFields.
     */
    private final MiSet<MiLinkSpecInspector> supplementLinkFields = McTypeSafe.createLinkedHashSet();

	private McForeignKeySpecInspector(XReferenceKeyStatic xReferenceKeyStatic, MiKey switchFieldName, MiOpt<McDataValue> switchValue) {
		this.name = McKey.key(xReferenceKeyStatic.getName());
		this.xReferenceKeyStatic = xReferenceKeyStatic;
		this.switchFieldName = switchFieldName;
		this.switchValue = switchValue;
	}

    /**
     * No switch field is given, so getEnablementOpt on the result returns none.
     */
    public static MiForeignKeySpecInspector staticFk(XReferenceKeyStatic xReferenceKeyStatic) {
		return new McForeignKeySpecInspector(xReferenceKeyStatic, McKey.undefined(), McOpt.<McDataValue>none());
	}

	/**
	 * Used for a key inside a switch case: the key is enabled when switchFieldName holds
	 * switchValue.
	 */
	public static MiForeignKeySpecInspector dynamicFk(XReferenceKeyStatic xBasicReferenceKeyDefinition, MiKey switchFieldName, McDataValue switchValue) {
		return new McForeignKeySpecInspector(xBasicReferenceKeyDefinition, switchFieldName, McOpt.opt(switchValue));
	}

	/**
	 * Used for a key in a switch's default branch: the switch field is set but the value is none,
	 * so the enablement's toString prints "<default>".
	 */
	public static MiForeignKeySpecInspector dynamicFkDefault(XReferenceKeyStatic xBasicReferenceKeyDefinition, MiKey switchFieldName) {
		return new McForeignKeySpecInspector(xBasicReferenceKeyDefinition, switchFieldName, McOpt.<McDataValue>none());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces the name and quoted title, an optional enablement, then one indented line per
		// link as "host -> foreign" and one per supplement link as "host <- foreign".
		sb.append("McForeignKeySpecInspector: ").append(name.asString()).append("  \"").append(getTitle().asStringUnlocalized()).append('"');
		MiOpt<MiEnablementSpecInspector> enablementOpt = getEnablementOpt();
		if (enablementOpt.isDefined()) {
			sb.append("  Enablement Condition: ").append(enablementOpt.get());
		}
		for (MiLinkSpecInspector linkSpec : getLinks()) {
			sb.append("\n    ").append(linkSpec.getFieldName().asString()).append(" -> ").append(linkSpec.getForeignFieldName().asString());
		}
		for (MiLinkSpecInspector supplementLinkSpec : getSupplementLinks()) {
			sb.append("\n    ").append(supplementLinkSpec.getFieldName().asString()).append(" <- ").append(supplementLinkSpec.getForeignFieldName().asString());
		}
		return sb.toString();
	}
	
	@Override
	public MiKey getName() {
		return name;
	}

	@Override
	public MiText getTitle() {
		return McText.text(xReferenceKeyStatic.getTitle());
	}

	@Override
	public boolean isSearchable() {
		// A key is searchable exactly when its definition names a source container;
		// getSearchContainerPane builds its result from that source.
		if (xReferenceKeyStatic.getSource() != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isSearchKey() {
		// Only the XSearchKey subtype counts as a search key; every other definition is reported
		// as a foreign key.
		return xReferenceKeyStatic instanceof XSearchKey;
	}

	@Override
	public boolean isForeignKey() {
		return !isSearchKey();
	}

	@Override
	public boolean isParentReference() {
		return xReferenceKeyStatic.isParentReference();
	}

	@Override
	public MiContainerPaneName getSearchContainerPane() {
		if (isSearchable()) {
			// If the definition names a pane, that key is used with FILTER type; otherwise a
			// FILTER pane without an explicit name is created.
			MiPaneName paneName = xReferenceKeyStatic.getPane() != null ? McPaneName.create(McKey.key(xReferenceKeyStatic.getPane()), MePaneType.FILTER) : McPaneName.create(MePaneType.FILTER);
			return McContainerPaneName.create(McKey.key(xReferenceKeyStatic.getSource()), paneName);
		} else {
			// Non-searchable keys return an undefined container pane rather than null.
			return McContainerPaneName.undefined();
		}
	}

	@Override
	public MiCollection<MiLinkSpecInspector> getLinks() {
		// Builds the set once per instance. If the definition has no field entries, the set stays
		// empty, so the loop runs again on each call and still yields an empty view.
		if (linkFields.isEmpty()) {
			for (XForeignKeyField xForeignKeyField : xReferenceKeyStatic.getField()) {
				// Each entry pairs the host field from getRef with the field named by
				// getForeignKeyField in the referenced container.
				linkFields.add(new McLinkSpecInspector(McKey.key(xForeignKeyField.getRef()), McKey.key(xForeignKeyField.getForeignKeyField())));
			}
		}
		// Callers get an unmodifiable view, so the cached set cannot be changed through the
		// result.
		return linkFields.asUnmodifiableSet();
	}

	@Override
	public MiCollection<MiLinkSpecInspector> getSupplementLinks() {
		if (supplementLinkFields.isEmpty()) {
			for (XSupplementField xSupplementField : xReferenceKeyStatic.getSupplementField()) {
				// Supplement entries pair the host field from getRef with the field named by
				// getForeignField.
				supplementLinkFields.add(new McLinkSpecInspector(McKey.key(xSupplementField.getRef()), McKey.key(xSupplementField.getForeignField())));
			}
		}
		return supplementLinkFields.asUnmodifiableSet();
	}

	@Override
	public MiOpt<MiEnablementSpecInspector> getEnablementOpt() {
		// Both dynamic factories define the switch field, so both get an enablement; a new inner
		// object is made on each call, and it compares by field and value.
		if (switchFieldName.isDefined()) {
			return McOpt.opt(new McEnablementSpecInspector());
		} else {
			return McOpt.none();
		}
	}

	/**
	 * An immutable host/foreign field pair whose value equality lets the linked hash sets and the
	 * outer equals compare links by content.
	 */
	private static final class McLinkSpecInspector implements MiLinkSpecInspector {
		private final MiKey hostFieldName;
		private final MiKey foreignFieldName;

		private McLinkSpecInspector(MiKey hostFieldName, MiKey foreignFieldName) {
			this.hostFieldName = hostFieldName;
			this.foreignFieldName = foreignFieldName;
		}

		@Override
		public MiKey getFieldName() {
			return hostFieldName;
		}

		@Override
		public MiKey getForeignFieldName() {
			return foreignFieldName;
		}

		@Override
		public String toString() {
			// For example, host "a" and foreign "b" print as "host=a, foreign=b".
			StringBuilder sb = new StringBuilder().append("host=").append(hostFieldName.asString()).append(", foreign=").append(foreignFieldName.asString());
			return sb.toString();
		}

		/**
		 * Combines both keys with the usual 31 multiplier, so pairs that equals accepts through
		 * equalsTS on both names also hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((foreignFieldName == null) ? 0 : foreignFieldName.hashCode());
			result = prime * result + ((hostFieldName == null) ? 0 : hostFieldName.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			McLinkSpecInspector other = (McLinkSpecInspector) obj;
			if (foreignFieldName == null) {
				if (other.foreignFieldName != null) {
					return false;
				}
			} else if (!foreignFieldName.equalsTS(other.foreignFieldName)) {
				return false;
			}
			if (hostFieldName == null) {
				if (other.hostFieldName != null) {
					return false;
				}
			} else if (!hostFieldName.equalsTS(other.hostFieldName)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * A non-static inner class, so it shares the outer instance's switch state. Its equals
	 * compares only field name and value, so enablements of two different keys in the same switch
	 * case compare equal.
	 */
	private final class McEnablementSpecInspector implements MiEnablementSpecInspector {
	
		@Override
		public MiKey getFieldName() {
			return switchFieldName;
		}

		@Override
		public MiOpt<McDataValue> getValueOpt() {
			return switchValue;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Empty output if the switch field is undefined, although getEnablementOpt only
			// creates this object when the field is defined.
			if (getFieldName().isDefined()) {
				sb.append("Enabled by ").append(getFieldName().asString());
				MiOpt<McDataValue> valueOpt = getValueOpt();
				if (valueOpt.isDefined()) {
					// The visitor converts the value to text: popup values use asExprString, and
					// every other type uses getAsString. The result reads "Enabled by F=<text>",
					// or "Enabled by F<default>" with no "=" when there is no value.
					String valStr = valueOpt.get().accept(new MiDataValueVisitor<String>() {

						@Override
						public String visitAmount(McAmountDataValue value) {
							return value.getAsString();
						}

						@Override
						public String visitBoolean(McBooleanDataValue value) {
							return value.getAsString();
						}

						@Override
						public String visitDate(McDateDataValue value) {
							return value.getAsString();
						}

						@Override
						public String visitInteger(McIntegerDataValue value) {
							return value.getAsString();
						}

						@Override
						public String visitString(McStringDataValue value) {
							return value.getAsString();
						}

						@Override
						public String visitTime(McTimeDataValue value) {
							return value.getAsString();
						}

						@Override
						public String visitReal(McRealDataValue value) {
							return value.getAsString();
						}

						@Override
						public String visitDataMap(McDataMapDataValue dataMapValue) {
							return dataMapValue.getAsString();
						}

						@Override
						public String visitPopup(McPopupDataValue value) {
							return value.asExprString();
						}
					});
					sb.append("=").append(valStr);
				} else {
					sb.append("<default>");
				}
			}
			return sb.toString();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((switchFieldName == null) ? 0 : switchFieldName.hashCode());
			result = prime * result + ((switchValue == null) ? 0 : switchValue.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			McEnablementSpecInspector other = (McEnablementSpecInspector) obj;
			if (switchFieldName == null) {
				if (other.getFieldName().isDefined()) {
					return false;
				}
			} else if (!switchFieldName.equalsTS(other.getFieldName())) {
				return false;
			}
			if (switchValue == null) {
				if (other.getValueOpt().isDefined()) {
					return false;
				}
			} else if (!switchValue.equalsTS(other.getValueOpt())) {
				return false;
			}
			return true;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Called only to fill the lazy link caches, so the hash includes the links whether or not
		// they were requested before.
		getLinks();
		getSupplementLinks();
		result = prime * result + ((linkFields == null) ? 0 : linkFields.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((supplementLinkFields == null) ? 0 : supplementLinkFields.hashCode());
		result = prime * result + ((switchFieldName == null) ? 0 : switchFieldName.hashCode());
		result = prime * result + ((switchValue == null) ? 0 : switchValue.hashCode());
		result = prime * result + ((xReferenceKeyStatic == null) ? 0 : xReferenceKeyStatic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		McForeignKeySpecInspector other = (McForeignKeySpecInspector) obj;
		// Both instances' caches are filled before the sets are compared; otherwise an instance
		// never queried would hold empty sets and compare unequal to one that had been.
		getLinks();
		getSupplementLinks();
		other.getLinks();
		other.getSupplementLinks();
		if (linkFields == null) {
			if (other.linkFields != null) {
				return false;
			}
		} else if (!linkFields.equalsTS(other.linkFields)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equalsTS(other.name)) {
			return false;
		}
		if (supplementLinkFields == null) {
			if (other.supplementLinkFields != null) {
				return false;
			}
		} else if (!supplementLinkFields.equalsTS(other.supplementLinkFields)) {
			return false;
		}
		if (switchFieldName == null) {
			if (other.switchFieldName != null) {
				return false;
			}
		} else if (!switchFieldName.equalsTS(other.switchFieldName)) {
			return false;
		}
		if (switchValue == null) {
			if (other.switchValue != null) {
				return false;
			}
		} else if (!switchValue.equals(other.switchValue)) {
			return false;
		}
		if (xReferenceKeyStatic == null) {
			if (other.xReferenceKeyStatic != null) {
				return false;
			}
		} else if (!xReferenceKeyStatic.equals(other.xReferenceKeyStatic)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equalsTS(MiForeignKeySpecInspector that) {
		// The typed form delegates to equals, which includes the lazy cache fill and all field
		// checks.
		return this.equals(that);
	}

}
