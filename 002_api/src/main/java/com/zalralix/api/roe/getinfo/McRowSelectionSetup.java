/*
 * Holds a validated row selection setup made of shared definitions, exactly one dynamic column
 * group definition and exactly one entry group definition. Each nested class follows the same
 * pattern: the constructor stores its arguments, wraps list arguments with
 * McTypeSafe.unmodifiableList, and then runs a private invariant method inside an assert. Those
 * checks therefore run only when the JVM has assertions enabled. equals and hashCode compare every
 * field, so instances with equal contents act as interchangeable values in sets and maps.
 */
package com.zalralix.api.roe.getinfo;

import com.google.common.collect.Sets;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElement;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElementSeparator;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.stream.Collectors;

/**
 * Top-level value object; the invariant below pins both lists to one element each, so callers must
 * build exactly one dynamic column group and one entry group.
 */
public final class McRowSelectionSetup extends McRoeBase {
	private final McDefinitions definitions;
	private final MiList<McDynamicColumnGroupDefinition> dynamicColumnGroupDefinitionList;
	private final MiList<McEntryGroupDefinition> entryGroupDefinitionList;

	/**
	 * Pairs an ordered list of column group elements with a non-negative index for the dynamic
	 * column group.
	 */
	public static final class McDynamicColumnGroupDefinition extends McRoeBase {
		private final MiList<McColumnGroupElement> columnGroupElementList;
		private final int dynamicColumnGroupIndex;

		/**
		 * Returns true so it can sit inside an assert statement; any failed check throws from
		 * McAssert instead of returning false.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.columnGroupElementList);
			McAssert.assertNotNull(this.dynamicColumnGroupIndex);
			McAssert.assertTrue(this.dynamicColumnGroupIndex >= 0, "Dynamic column group index must be >= 0");
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.columnGroupElementList),
					"Column group element, if defined, must not contain null column group elements");
			// Separators are filtered out by reference before the duplicate check because the
			// separator singleton may legitimately appear several times, whereas any other element
			// repeated would fail here.
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.columnGroupElementList.stream()
					.filter(t -> t != McColumnGroupElementSeparator.INSTANCE)
					.collect(Collectors.toList())),
					"Column group elements, must not contain duplicates (except for the separator singleton)");
			// Each recursive check is given a fresh set: an identity-based set for the tree walk
			// and an equality-based set for the column indexes, so no state carries over between
			// definitions.
			McColumnSelectionSetup.recursiveInvariantTree(Sets.newIdentityHashSet(), this.columnGroupElementList);
			McColumnSelectionSetup.recursiveInvariantColumnIndex(Sets.newHashSet(), this.columnGroupElementList);
			return true;
		}

		public McDynamicColumnGroupDefinition(final MiList<McColumnGroupElement> columnGroupElementList, final int dynamicColumnGroupIndex) {
			this.columnGroupElementList = McTypeSafe.unmodifiableList(columnGroupElementList);
			this.dynamicColumnGroupIndex = dynamicColumnGroupIndex;
			assert invariant();
		}

		/**
		 * When the shared list option is defined, that exact list is stored as-is and the plain
		 * list argument is ignored; otherwise the plain list is wrapped as in the other
		 * constructor.
		 */
		public McDynamicColumnGroupDefinition(final MiOpt<MiList<McColumnGroupElement>> columnGroupElementListShared, final MiList<McColumnGroupElement> columnGroupElementList, final int dynamicColumnGroupIndex) {
			this.columnGroupElementList = columnGroupElementListShared.getElse(McTypeSafe.unmodifiableList(columnGroupElementList));
			this.dynamicColumnGroupIndex = dynamicColumnGroupIndex;
			assert invariant();
		}

		public MiList<McColumnGroupElement> getColumnGroupElementList() {
			return this.columnGroupElementList;
		}

		public int getDynamicColumnGroupIndex() {
			return this.dynamicColumnGroupIndex;
		}

		/**
		 * With list hash h and index 2 this yields 31 * (31 + h) + 2, so two definitions differing
		 * only in index hash differently.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.columnGroupElementList == null ? 0 : this.columnGroupElementList.hashCode());
			result = prime * result + this.dynamicColumnGroupIndex;
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McDynamicColumnGroupDefinition other = (McDynamicColumnGroupDefinition) obj;
			if (this.columnGroupElementList == null) {
				if (other.columnGroupElementList != null) {
					return false;
				}
			} else if (!this.columnGroupElementList.equals(other.columnGroupElementList)) {
				return false;
			}
			if (this.dynamicColumnGroupIndex != other.dynamicColumnGroupIndex) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Describes one entry group by id, title, status flag and its entry definitions; the invariant
	 * restricts every field to a single accepted shape.
	 */
	public static final class McEntryGroupDefinition extends McRoeBase {
		private final MiList<McEntryDefinition> entryDefinitionList;
		private final MiKey entryGroupId;
		private final String title;
		private final boolean status;

		/**
		 * Base for entry definitions. Subclasses differ only in the type string they report, and
		 * there are exactly two of them in this class.
		 */
		public static abstract class McEntryDefinition extends McRoeBase {

			private final MiOpt<Integer> columnIndex;
			private final MiOpt<Integer> dynamicGroupColumnIndex;

			private boolean invariant() {
				McAssert.assertNotNull(this.columnIndex);
				McAssert.assertNotNull(this.dynamicGroupColumnIndex);
				McAssert.assertImply(this.columnIndex.isDefined(), () -> this.columnIndex.get() >= 0, "Column index, if defined, must be >= 0");
				McAssert.assertImply(this.dynamicGroupColumnIndex.isDefined(), () -> this.dynamicGroupColumnIndex.get() >= 0, "Dynamic group index, if defined, must be >= 0");
				// getType is abstract and is called here from the base constructor's invariant, so
				// the subclass result must not depend on subclass fields, which are not yet set at
				// that point.
				McAssert.assertTrue(getType().equals("staticColumn"), "Entry definition type expected to be 'staticColumn'");
				// Together with the exclusive-or check on the next line, this means the dynamic
				// group column index must be present with value 0 and the column index must be
				// empty. For example, (empty, 0) passes, while (3, 0) fails the exclusive-or
				// check.
				McAssert.assertTrue(this.dynamicGroupColumnIndex.equalsTS(McOpt.opt(Integer.valueOf(0))), "Entry definition dynamic group column index expected to be 0");
				McAssert.assertTrue(this.columnIndex.isDefined() ^ this.dynamicGroupColumnIndex.isDefined(), "Only one of column index and dynamic group index must be defined");
				return true;
			}

			/**
			 * The private constructor limits subclasses to the nested classes of this file.
			 */
			private McEntryDefinition(final MiOpt<Integer> columnIndex, final MiOpt<Integer> dynamicGroupColumnIndex) {
				this.columnIndex = columnIndex;
				this.dynamicGroupColumnIndex = dynamicGroupColumnIndex;
				assert invariant();
			}

			public abstract String getType();

			public MiOpt<Integer> getColumnIndex() {
				return this.columnIndex;
			}

			public MiOpt<Integer> getDynamicGroupColumnIndex() {
				return this.dynamicGroupColumnIndex;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + (this.columnIndex == null ? 0 : this.columnIndex.hashCode());
				result = prime * result + (this.dynamicGroupColumnIndex == null ? 0 : this.dynamicGroupColumnIndex.hashCode());
				return result;
			}

			/**
			 * Because of the getClass comparison, a static-column and a dynamic-column definition
			 * with identical indexes are never equal, even though hashCode ignores the type and
			 * gives them the same hash.
			 */
			@Override
			public boolean equals(final Object obj) {
				if (this == obj) {
					return true;
				}
				if (obj == null) {
					return false;
				}
				if (getClass() != obj.getClass()) {
					return false;
				}
				final McEntryDefinition other = (McEntryDefinition) obj;
				if (this.columnIndex == null) {
					if (other.columnIndex != null) {
						return false;
					}
				} else if (!this.columnIndex.equals(other.columnIndex)) {
					return false;
				}
				if (this.dynamicGroupColumnIndex == null) {
					if (other.dynamicGroupColumnIndex != null) {
						return false;
					}
				} else if (!this.dynamicGroupColumnIndex.equals(other.dynamicGroupColumnIndex)) {
					return false;
				}
				return true;
			}
		}

		/**
		 * Reports the type "staticColumn", which is the only type the base invariant accepts.
		 */
		public final static class McEntryDefinitionStaticColumn extends McEntryDefinition {
			public McEntryDefinitionStaticColumn(final MiOpt<Integer> columnIndex, final MiOpt<Integer> dynamicGroupColumnIndex) {
				super(columnIndex, dynamicGroupColumnIndex);
			}

			@Override
			public String getType() {
				return "staticColumn";
			}
		}

		/**
		 * Carries the same index pair as the static variant but reports the type "dynamicColumn".
		 */
		public final static class McEntryDefinitionDynamicColumn extends McEntryDefinition {
			public McEntryDefinitionDynamicColumn(final MiOpt<Integer> columnIndex, final MiOpt<Integer> dynamicGroupColumnIndex) {
				super(columnIndex, dynamicGroupColumnIndex);
			}

			@Override
			public String getType() {
				return "dynamicColumn";
			}
		}

		/**
		 * Length and control-character checks on the title run first, followed by the fixed-value
		 * checks. Taken together, these allow only id "0", an empty title, status true and a
		 * one-element entry list.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.entryDefinitionList);
			McAssert.assertNotNull(this.entryGroupId);
			McAssert.assertNotNull(this.title);
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.entryDefinitionList),
					"Entry definition list must not contain null column group elements");
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.entryDefinitionList),
					"Entry definition list must not contain duplicates");
			McRoeCheckUtils.assertServerLimited(this.title, "title");
			McRoeCheckUtils.assertNoISOControlCharacters(this.title, "title");
			// The id is compared through its canonical string form, so keys that differ in
			// representation but share the canonical form "0" all pass.
			McAssert.assertTrue(this.entryGroupId.asCanonical().equals("0"), "Entry group id expected to be '0'");
			McAssert.assertTrue(this.title.isEmpty(), "Title expected to be empty");
			McAssert.assertTrue(this.status, "Status expected to be true");
			McAssert.assertTrue(this.entryDefinitionList.size() == 1, "The entry definition list size expected to be 1");
			return true;
		}

		/**
		 * Arguments are stored before the invariant runs because the invariant reads the fields,
		 * not the parameters.
		 */
		public McEntryGroupDefinition(final MiList<McEntryDefinition> entryDefinitionList, final MiKey entryGroupId, final String title, final boolean status) {
			this.entryDefinitionList = McTypeSafe.unmodifiableList(entryDefinitionList);
			this.entryGroupId = entryGroupId;
			this.title = title;
			this.status = status;
			assert invariant();
		}

		public MiList<McEntryDefinition> getEntryDefinitionList() {
			return this.entryDefinitionList;
		}

		public MiKey getEntryGroupId() {
			return this.entryGroupId;
		}

		public String getTitle() {
			return this.title;
		}

		public boolean isStatus() {
			return this.status;
		}

		/**
		 * 1231 and 1237 are the values Boolean.hashCode uses for true and false, keeping the
		 * status term consistent with boxed booleans.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.entryDefinitionList == null ? 0 : this.entryDefinitionList.hashCode());
			result = prime * result + (this.entryGroupId == null ? 0 : this.entryGroupId.hashCode());
			result = prime * result + (this.status ? 1231 : 1237);
			result = prime * result + (this.title == null ? 0 : this.title.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McEntryGroupDefinition other = (McEntryGroupDefinition) obj;
			if (this.entryDefinitionList == null) {
				if (other.entryDefinitionList != null) {
					return false;
				}
			} else if (!this.entryDefinitionList.equals(other.entryDefinitionList)) {
				return false;
			}
			if (this.entryGroupId == null) {
				if (other.entryGroupId != null) {
					return false;
				}
			} else if (!this.entryGroupId.equalsTS(other.entryGroupId)) {
				return false;
			}
			if (this.status != other.status) {
				return false;
			}
			if (this.title == null) {
				if (other.title != null) {
					return false;
				}
			} else if (!this.title.equals(other.title)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * With both lists fixed at size 1, the distinctness checks can only fail if a list holds a
	 * null. The null checks run first and report that case with their own message.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.definitions);
		McAssert.assertNotNull(this.dynamicColumnGroupDefinitionList);
		McAssert.assertNotNull(this.entryGroupDefinitionList);
		McAssert.assertTrue(McAssert.checkIsAllNotNull(this.dynamicColumnGroupDefinitionList),
				"Dynamic column group definition list may not contain null dynamic column group definitions");
		McAssert.assertTrue(McAssert.checkIsAllDifferent(this.dynamicColumnGroupDefinitionList),
				"Dynamic column group definition list may not contain duplicates");
		McAssert.assertTrue(McAssert.checkIsAllNotNull(this.entryGroupDefinitionList),
				"Entry group definition list must not contain null entry group definitions");
		McAssert.assertTrue(McAssert.checkIsAllDifferent(this.entryGroupDefinitionList),
				"Entry group definition list must not contain duplicates");
		McAssert.assertTrue(this.dynamicColumnGroupDefinitionList.size() == 1,
				"The dynamic column group definition  list size expected to be 1");
		McAssert.assertTrue(this.entryGroupDefinitionList.size() == 1,
				"The entry group definition list size expected to be 1");
		return true;
	}

	/**
	 * The definitions object is stored unwrapped, while both lists go through
	 * McTypeSafe.unmodifiableList before the invariant checks them.
	 */
	public McRowSelectionSetup(final McDefinitions definitions,
			final MiList<McDynamicColumnGroupDefinition> dynamicColumnGroupDefinitionList,
			final MiList<McEntryGroupDefinition> entryGroupDefinitionList) {
		this.definitions = definitions;
		this.dynamicColumnGroupDefinitionList = McTypeSafe.unmodifiableList(dynamicColumnGroupDefinitionList);
		this.entryGroupDefinitionList = McTypeSafe.unmodifiableList(entryGroupDefinitionList);
		assert invariant();
	}

	public McDefinitions getDefinitions() {
		return this.definitions;
	}

	public MiList<McDynamicColumnGroupDefinition> getDynamicColumnGroupDefinitionList() {
		return this.dynamicColumnGroupDefinitionList;
	}

	public MiList<McEntryGroupDefinition> getEntryGroupDefinitionList() {
		return this.entryGroupDefinitionList;
	}

	/**
	 * The fields are mixed in declaration order with the usual prime 31. Reordering these lines
	 * changes hash values, though equality stays the same.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.definitions == null ? 0 : this.definitions.hashCode());
		result = prime * result + (this.dynamicColumnGroupDefinitionList == null ? 0 : this.dynamicColumnGroupDefinitionList.hashCode());
		result = prime * result + (this.entryGroupDefinitionList == null ? 0 : this.entryGroupDefinitionList.hashCode());
		return result;
	}

	/**
	 * Equality is structural: two setups match when their definitions and both lists are equal,
	 * which in turn delegates to the nested classes' equals.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McRowSelectionSetup other = (McRowSelectionSetup) obj;
		if (this.definitions == null) {
			if (other.definitions != null) {
				return false;
			}
		} else if (!this.definitions.equals(other.definitions)) {
			return false;
		}
		if (this.dynamicColumnGroupDefinitionList == null) {
			if (other.dynamicColumnGroupDefinitionList != null) {
				return false;
			}
		} else if (!this.dynamicColumnGroupDefinitionList.equals(other.dynamicColumnGroupDefinitionList)) {
			return false;
		}
		if (this.entryGroupDefinitionList == null) {
			if (other.entryGroupDefinitionList != null) {
				return false;
			}
		} else if (!this.entryGroupDefinitionList.equals(other.entryGroupDefinitionList)) {
			return false;
		}
		return true;
	}
}
