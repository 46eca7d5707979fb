/*
 * Holds an immutable, ordered list of column definitions, each either a key or a value definition,
 * plus lookup structures the constructor derives from that list. The constructor builds an array
 * from each definition's zero-based index to its list position, and a map from qualified column id
 * to definition. It also builds a name-sorted list of the distinct popup data types, with an
 * inverse map from type to position. Index lookups go through the array, id lookups through the
 * map, and popup positions through the inverse map. An assert-guarded invariant requires unique
 * indices exactly 0..n-1, unique ids and matching popup structures.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.data.type.MiDataType.MeType;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class McColumnDefinitions extends McRoeBase {

	/**
	 * Abstract, so only the key and value subclasses below are built; they differ only in isKey
	 * and getValueType.
	 */
	abstract static public class McColumnDefinition extends McRoeBase {

		private final int columnDefinitionIndex;
		private final MiKey qualifiedColumnId;
		private final MiDataType type;
		private final String title;
		private final MiOpt<String> description;
		private final boolean mandatory;
		private final MiOpt<Integer> functionGroupDefinitionIndex;
		private final MiOpt<Integer> searchDefinitionIndex;
		private final boolean range;

		/**
		 * Requires no null field, an index of at least 0 and a non-empty canonical id. The title
		 * must be non-empty and free of ISO control characters. A defined description must be
		 * non-empty, and a defined optional index must be at least 0.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.qualifiedColumnId);
			McAssert.assertNotNull(this.type);
			McAssert.assertNotNull(this.title);
			McAssert.assertNotNull(this.description);
			McAssert.assertNotNull(this.functionGroupDefinitionIndex);
			McAssert.assertNotNull(this.searchDefinitionIndex);
			McAssert.assertTrue(this.columnDefinitionIndex >= 0, "Column index must be >= 0");
			McAssert.assertFalse(this.qualifiedColumnId.asCanonical().isEmpty(), "Qualified column id must be non-empty");
			McRoeCheckUtils.assertServerLimited(this.title, "title");
			McRoeCheckUtils.assertNoISOControlCharacters(this.title, "title");
			McAssert.assertFalse(this.title.isEmpty(), "Title must be non-empty");
			McRoeCheckUtils.assertServerLimited(this.description, "description");
			McRoeCheckUtils.assertNoISOControlCharacters(this.description, "description");
			McAssert.assertImply(this.description.isDefined(), () -> !this.description.get().isEmpty(), "Description, if defined, must be non-empty");
			McAssert.assertImply(this.functionGroupDefinitionIndex.isDefined(), () -> this.functionGroupDefinitionIndex.get() >= 0, "Function group index, if defined, must be >= 0");
			McAssert.assertImply(this.searchDefinitionIndex.isDefined(), () -> this.searchDefinitionIndex.get() >= 0, "Search index, if defined, must be >= 0");
			// Mandatory and range are taken as parameters but fixed here, so any definition built
			// with mandatory true or range false fails the check.
			McAssert.assertFalse(this.mandatory, "Mandatory expected to be false");
			McAssert.assertTrue(this.range, "Range expected to be true");
			return true;
		}

		public McColumnDefinition( //
			int columnDefinitionIndex, //
			MiKey qualifiedColumnId, //
			MiDataType type, //
			String title, //
			MiOpt<String> description, //
			boolean mandatory, //
			MiOpt<Integer> functionGroupDefinitionIndex, //
			MiOpt<Integer> searchDefinitionIndex, //
			boolean range) {
			this.columnDefinitionIndex = columnDefinitionIndex;
			this.qualifiedColumnId = qualifiedColumnId;
			this.type = type;
			this.title = title;
			this.description = description;
			this.mandatory = mandatory;
			this.functionGroupDefinitionIndex = functionGroupDefinitionIndex;
			this.searchDefinitionIndex = searchDefinitionIndex;
			this.range = range;
			// The invariant runs only with Java assertions enabled; without them a definition is
			// built from whatever arguments are passed.
			assert invariant();
		}

		/** Zero based index */
		public int getColumnDefinitionIndex() {
			// The owner uses this value as an index into its columnIndexMap, so it must be below
			// the number of definitions in that owner.
			return this.columnDefinitionIndex;
		}

		public MiKey getQualifiedColumnId() {
			return this.qualifiedColumnId;
		}

		public MiDataType getType() {
			return this.type;
		}

		public String getTitle() {
			return this.title;
		}

		public MiOpt<String> getDescription() {
			return this.description;
		}

		public boolean isMandatory() {
			return this.mandatory;
		}

		/**
		 * Zero based index into the function group definitions, if defined.
		 *
		 * @return the function group definition index
		 */
		public MiOpt<Integer> getFunctionGroupDefinitionIndex() {
			return this.functionGroupDefinitionIndex;
		}

		/**
		 * Zero based index into the search information, if defined.
		 *
		 * @return the search definition index
		 */
		public MiOpt<Integer> getSearchDefinitionIndex() {
			return this.searchDefinitionIndex;
		}

		public boolean isRange() {
			return this.range;
		}

		/**
		 * Returns a fixed label: "key" for key definitions and "value" for value definitions.
		 */
		public abstract String getValueType();

		public abstract boolean isKey();

		/**
		 * Mixes every field with the usual 31-multiplier scheme; 1231 and 1237 are the hash values
		 * Boolean uses for true and false. The null guards never fire once the invariant holds,
		 * but they let hashing proceed when assertions are off.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.columnDefinitionIndex;
			result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
			result = prime * result + ((this.functionGroupDefinitionIndex == null) ? 0 : this.functionGroupDefinitionIndex.hashCode());
			result = prime * result + (this.mandatory ? 1231 : 1237);
			result = prime * result + ((this.qualifiedColumnId == null) ? 0 : this.qualifiedColumnId.hashCode());
			result = prime * result + (this.range ? 1231 : 1237);
			result = prime * result + ((this.searchDefinitionIndex == null) ? 0 : this.searchDefinitionIndex.hashCode());
			result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
			result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
			return result;
		}

		/**
		 * Compares every field. The getClass test makes a key and a value definition with
		 * identical fields unequal. Ids are compared with equalsTS.
		 */
		@Override
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(getClass() != obj.getClass()) {
				return false;
			}
			McColumnDefinition other = (McColumnDefinition)obj;
			if(this.columnDefinitionIndex != other.columnDefinitionIndex) {
				return false;
			}
			if(this.description == null) {
				if(other.description != null) {
					return false;
				}
			} else if(!this.description.equals(other.description)) {
				return false;
			}
			if(this.functionGroupDefinitionIndex == null) {
				if(other.functionGroupDefinitionIndex != null) {
					return false;
				}
			} else if(!this.functionGroupDefinitionIndex.equals(other.functionGroupDefinitionIndex)) {
				return false;
			}
			if(this.mandatory != other.mandatory) {
				return false;
			}
			if(this.qualifiedColumnId == null) {
				if(other.qualifiedColumnId != null) {
					return false;
				}
			} else if(!this.qualifiedColumnId.equalsTS(other.qualifiedColumnId)) {
				return false;
			}
			if(this.range != other.range) {
				return false;
			}
			if(this.searchDefinitionIndex == null) {
				if(other.searchDefinitionIndex != null) {
					return false;
				}
			} else if(!this.searchDefinitionIndex.equals(other.searchDefinitionIndex)) {
				return false;
			}
			if(this.title == null) {
				if(other.title != null) {
					return false;
				}
			} else if(!this.title.equals(other.title)) {
				return false;
			}
			if(this.type == null) {
				if(other.type != null) {
					return false;
				}
			} else if(!this.type.equals(other.type)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Definition whose isKey is true, so getKeyColumnDefinitions selects it.
	 */
	public static final class McColumnDefinitionKey extends McColumnDefinition {

		public McColumnDefinitionKey( //
			int columnDefinitionIndex, //
			MiKey qualifiedColumnId, //
			MiDataType type, //
			String title, //
			MiOpt<String> description, //
			boolean mandatory, //
			MiOpt<Integer> functionGroupDefinitionIndex, //
			MiOpt<Integer> searchDefinitionIndex, //
			boolean range) {
			super( //
					columnDefinitionIndex, //
					qualifiedColumnId, //
					type, //
					title, //
					description, //
					mandatory, //
					functionGroupDefinitionIndex, //
					searchDefinitionIndex, //
					range);
		}

		@Override
		public String getValueType() {
			return "key";
		}

		@Override
		public boolean isKey() {
			return true;
		}
	}

	/**
	 * Definition whose isKey is false, so getValueColumnDefinitions selects it.
	 */
	public static final class McColumnDefinitionValue extends McColumnDefinition {

		public McColumnDefinitionValue( //
			int columnDefinitionIndex, //
			MiKey qualifiedColumnId, //
			MiDataType type, //
			String title, //
			MiOpt<String> description, //
			boolean mandatory, //
			MiOpt<Integer> functionGroupDefinitionIndex, //
			MiOpt<Integer> searchDefinitionIndex, //
			boolean range) {
			super( //
					columnDefinitionIndex, //
					qualifiedColumnId, //
					type, //
					title, //
					description, //
					mandatory, //
					functionGroupDefinitionIndex, //
					searchDefinitionIndex, //
					range);
		}

		@Override
		public String getValueType() {
			return "value";
		}

		@Override
		public boolean isKey() {
			return false;
		}
	}

	/**
	 * Definitions in the caller's order; a definition's list position may differ from its own
	 * index.
	 */
	private final MiList<McColumnDefinition> columnDefinitionList;
	/**
	 * The array length equals the list size, so the valid indices are 0..size-1.
	 */
	private final int[] columnIndexMap; // ColumnIndex to ColumnPosition
	private final MiMap<MiKey, McColumnDefinition> qualifiedColumnIdMap; // Qualified column id to column definition
	/**
	 * Inverse of popupDefinitionList: each popup type maps to its position in that list.
	 */
	private final MiMap<MiDataType, Integer> popupDefinitionPositionMap;
	/**
	 * Distinct popup types found among the column types, sorted by type name.
	 */
	private final MiList<MiDataType> popupDefinitionList;

	/**
	 * Returns true so that it can be used inside assert. With an empty list every min/max Optional
	 * is absent, so the implication checks pass trivially.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.columnDefinitionList);
		McAssert.assertNotNull(this.columnIndexMap);
		McAssert.assertNotNull(this.qualifiedColumnIdMap);
		McAssert.assertNotNull(this.popupDefinitionPositionMap);
		McAssert.assertNotNull(this.popupDefinitionList);
		McAssert.assertTrue(McAssert.checkIsAllNotNull(this.columnDefinitionList), "Column definition list must not contain null column def elements");
		McAssert.assertTrue(McAssert.checkIsAllDifferent(this.columnDefinitionList), "Column definition list must not contain duplicates");

		// Check formatting:

		// No duplicates columnIndices:
		final Long noOfUniqueColumnIndices = this.columnDefinitionList.stream() //
				.map(McColumnDefinition::getColumnDefinitionIndex) //
				.distinct() //
				.collect(Collectors.counting());
		// Comparing the count of distinct indices with the list size catches any repeated index.
		// Collectors.counting never yields null, so the implication always tests the count.
		McAssert.assertImply(noOfUniqueColumnIndices != null, () -> noOfUniqueColumnIndices == this.columnDefinitionList.size(), "No duplicate column indices's must be present");

		// The min column index is "0"
		final Optional<Integer> minColumnIndex = this.columnDefinitionList.stream() //
				.map(McColumnDefinition::getColumnDefinitionIndex) //
				.collect(Collectors.minBy(Integer::compare));
		final Optional<Integer> maxColumnIndex = this.columnDefinitionList.stream() //
				.map(McColumnDefinition::getColumnDefinitionIndex) //
				.collect(Collectors.maxBy(Integer::compare));

		// Together with distinctness and the density check below, a minimum of 0 forces the
		// indices to be exactly 0..n-1. For three definitions, {0,1,2} passes, while {0,1,3} fails
		// because 3-0+1 is 4, not 3.
		McAssert.assertImply(minColumnIndex.isPresent(), () -> minColumnIndex.get() == 0, "The minimum column index must be == 0");

		// The column indices are all "next to" each others i.e. all columns indices are mapped
		McAssert.assertImply(minColumnIndex.isPresent() && maxColumnIndex.isPresent(), //
				() -> ((maxColumnIndex.get() - minColumnIndex.get() + 1) == this.columnDefinitionList.size()), "The column indices must be dense");

		// Check no duplicates qualifiedColumnIds:
		final Long noOfUniqueQualifiedColumnIds = this.columnDefinitionList.stream() //
				.map(McColumnDefinition::getQualifiedColumnId) //
				.distinct() //
				.collect(Collectors.counting());
		// Distinctness uses MiKey equality, so two definitions with equal ids fail here, although
		// the id map would have kept only one of them.
		McAssert.assertImply(noOfUniqueQualifiedColumnIds != null, () -> noOfUniqueQualifiedColumnIds == this.columnDefinitionList.size(), "No duplicate qualified column id's must be present");

		// CheckColumnIndexHandling
		McDefinitions.invariantIndexMapping(this.columnIndexMap);

		// Check popup types
		McAssert.assertEquals(this.popupDefinitionPositionMap.keySetTS(), this.popupDefinitionList.stream().collect(Collectors.toSet()), "The popup definition position map key set should equal the popup definition list set");

		// The map keys must equal the list members, and both may hold only types whose getType is
		// POPUP.
		McAssert.assertTrue(this.popupDefinitionPositionMap.keySetTS().stream() //
				.filter(t -> t.getType() != MeType.POPUP) //
				.collect(Collectors.toSet()) //
				.isEmpty(), "The popup definition position map key set must all be popup types");

		McAssert.assertTrue(this.popupDefinitionList.stream() //
				.filter(t -> t.getType() != MeType.POPUP) //
				.collect(Collectors.toSet()) //
				.isEmpty(), "The popup definition list set must all be popup types");

		// Check popup definition map
		final Optional<Integer> minPopupPosition = this.popupDefinitionPositionMap //
				.valuesTS().stream()//
				.collect(Collectors.minBy(Integer::compare));

		final Optional<Integer> maxPopupPosition = this.popupDefinitionPositionMap //
				.valuesTS().stream()//
				.collect(Collectors.maxBy(Integer::compare));

		// Positions must run 0..k-1 for k popup types: with types A and B, the map holds positions
		// 0 and 1.
		McAssert.assertImply(minPopupPosition.isPresent(), () -> (minPopupPosition.get() == 0), "The min popup position in the popup definition map must be 0");
		McAssert.assertImply(maxPopupPosition.isPresent(), () -> (maxPopupPosition.get() == (this.popupDefinitionList.size() - 1)), "The max popup position in the popup definition map must be equals to the size of the popup definition list set size - 1");
		McAssert.assertImply(minPopupPosition.isPresent() && maxPopupPosition.isPresent(), () -> ((maxPopupPosition.get() - minPopupPosition.get() + 1) == this.popupDefinitionList.size()), "The popup indices must be dense");

		// Round trip: each listed type, looked up in the map and read back from the list, must
		// give itself back. This makes the map the exact inverse of the list.
		McAssert.assertTrue(this.popupDefinitionList.stream() //
				.map(t -> this.popupDefinitionList.get(this.popupDefinitionPositionMap.getTS(t)).equals(t)) //
				.allMatch(t -> Boolean.TRUE.equals(t)),
			"All popup types in the popup definition position map must map to the same popup type in the popup definition list");
		return true;
	}

	// ---- static constructor helpers ----

	private static int[] calculateColumnIndexMap(MiList<McColumnDefinition> columnDefinitionList) {
		// Fills each slot chosen by a definition's index. For list indices [2, 0, 1] the loop sets
		// map[2]=0, map[0]=1 and map[1]=2, giving [1, 2, 0]. An index outside 0..n-1 throws
		// ArrayIndexOutOfBoundsException here, before the invariant runs.
		final int[] columnIndexMapping = new int[columnDefinitionList.size()];
		for(int i = 0; i < columnDefinitionList.size(); ++i) {
			columnIndexMapping[columnDefinitionList.get(i).getColumnDefinitionIndex()] = i;
		}
		return columnIndexMapping;
	}

	private static MiMap<MiKey, McColumnDefinition> calculateQualifiedColumnIdMap(MiList<McColumnDefinition> columnDefinitionList) {
		// A repeated id overwrites the earlier entry, so only the last definition with that id
		// stays reachable; the invariant reports such repeats.
		final MiMap<MiKey, McColumnDefinition> qualifiedColumnIdMap = McTypeSafe.createHashMap();
		for(final McColumnDefinition columnDefinition : columnDefinitionList) {
			qualifiedColumnIdMap.put(columnDefinition.getQualifiedColumnId(), columnDefinition);
		}
		return qualifiedColumnIdMap;
	}

	public McColumnDefinitions(MiList<McColumnDefinition> columnDefinitionList) {
		this.columnDefinitionList = McTypeSafe.unmodifiableList(columnDefinitionList);
		// The derived structures are built before the invariant runs, so malformed input can fail
		// first inside these helpers.
		this.columnIndexMap = calculateColumnIndexMap(columnDefinitionList);
		this.qualifiedColumnIdMap = calculateQualifiedColumnIdMap(columnDefinitionList);
		// Keeps each popup type once and sorts by type name, so positions do not depend on column
		// order: popup types named B, A, B give [A, B].
		this.popupDefinitionList = McTypeSafe.convertList(columnDefinitionList.stream()
				.filter(t -> t.getType().isType(MeType.POPUP))
				.map(t -> t.getType())
				.distinct()
				.sorted((t1, t2) -> t1.getTypeName().compareTo(t2.getTypeName()))
				.collect(Collectors.toList()));

		// Maps each list element to its position. Collectors.toMap would throw
		// IllegalStateException on a repeated key, which the distinct step above prevents.
		this.popupDefinitionPositionMap = McTypeSafe.convertMap(IntStream.range(0, this.popupDefinitionList.size())
				.boxed()
				.collect(Collectors.toMap(i -> this.popupDefinitionList.get(i), i -> i)));
		assert invariant();
	}

	public MiList<McColumnDefinition> getColumnDefinitionList() {
		return this.columnDefinitionList;
	}

	/**
	 * Collects the ids from the list into a new set on every call.
	 */
	public MiSet<MiKey> getQualifiedColumnIds() {
		return McTypeSafe.createHashSet(this.columnDefinitionList.stream() //
				.map(McColumnDefinition::getQualifiedColumnId) //
				.collect(Collectors.toSet()));
	}

	/** column index to position = 0..n-1 */
	public int getColumnPosition(int columnIndex) {
		// Both bounds are asserted before the array access; with no definitions the array is empty
		// and every index fails.
		McAssert.assertTrue(columnIndex >= 0, "'columnIndex' expected to be >= 0");
		McAssert.assertTrue(columnIndex < this.columnIndexMap.length, "'columnIndex' expected to be < " + this.columnIndexMap.length);
		return this.columnIndexMap[columnIndex];
	}

	public McColumnDefinition getColumnDefinition(int columnIndex) {
		// Turns the definition index into a list position through columnIndexMap, then reads the
		// list. While the invariant holds, the returned definition's own index equals the
		// argument.
		McAssert.assertTrue(columnIndex >= 0, "'columnIndex' expected to be >= 0");
		McAssert.assertTrue(columnIndex < this.columnIndexMap.length, "'columnIndex' expected to be < " + this.columnDefinitionList.size());
		return this.columnDefinitionList.get(getColumnPosition(columnIndex));
	}

	/**
	 * Looks up the id in the map built at construction instead of scanning the list.
	 */
	public MiOpt<McColumnDefinition> getColumnDefinition(MiKey qualifiedColumnId) {
		return this.qualifiedColumnIdMap.getOptTS(qualifiedColumnId);
	}

	/**
	 * Builds a new list on each call, keeping the original order of the key definitions.
	 */
	public MiList<McColumnDefinition> getKeyColumnDefinitions() {
		return McTypeSafe.convertList(this.columnDefinitionList
				.stream()
				.filter(t -> t.isKey())
				.collect(Collectors.toList()));
	}

	/**
	 * Same as the key variant with the filter inverted, so together the two cover every definition
	 * exactly once.
	 */
	public MiList<McColumnDefinition> getValueColumnDefinitions() {
		return McTypeSafe.convertList(this.columnDefinitionList
				.stream()
				.filter(t -> !t.isKey())
				.collect(Collectors.toList()));
	}

	/**
	 * Returns the stored popup list, sorted by type name; positions in it match
	 * getEnumSubTypePosition.
	 */
	public MiList<MiDataType> getEnumSubTypeList() {
		return this.popupDefinitionList;
	}

	/**
	 * Asserts that the argument is a popup type present among the columns, then returns its
	 * position in the sorted list. With popup types A and B, B gives 1.
	 */
	public int getEnumSubTypePosition(MiDataType dataType) {
		McAssert.assertTrue(dataType.getType() == MeType.POPUP, "Expected data type to be a popup");
		McAssert.assertTrue(this.popupDefinitionPositionMap.containsKeyTS(dataType), "Unexpected data type");
		return this.popupDefinitionPositionMap.getTS(dataType);
	}

	/**
	 * Hashes the definition list, the index array and the id map. The popup list and map are left
	 * out because they are derived from the definition list, so equal lists already give equal
	 * popup data. Arrays.hashCode hashes the array contents rather than its identity.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.columnDefinitionList == null) ? 0 : this.columnDefinitionList.hashCode());
		result = prime * result + Arrays.hashCode(this.columnIndexMap);
		result = prime * result + ((this.qualifiedColumnIdMap == null) ? 0 : this.qualifiedColumnIdMap.hashCode());
		return result;
	}

	/**
	 * Compares the same three fields as hashCode. Arrays.equals compares the index arrays element
	 * by element, and equalsTS compares the id maps.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		McColumnDefinitions other = (McColumnDefinitions)obj;
		if(this.columnDefinitionList == null) {
			if(other.columnDefinitionList != null) {
				return false;
			}
		} else if(!this.columnDefinitionList.equals(other.columnDefinitionList)) {
			return false;
		}
		if(!Arrays.equals(this.columnIndexMap, other.columnIndexMap)) {
			return false;
		}
		if(this.qualifiedColumnIdMap == null) {
			if(other.qualifiedColumnIdMap != null) {
				return false;
			}
		} else if(!this.qualifiedColumnIdMap.equalsTS(other.qualifiedColumnIdMap)) {
			return false;
		}
		return true;
	}

}
