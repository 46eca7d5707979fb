/*
 * Holds an immutable, nested catalogue of function definitions: the outer type lists function
 * groups, each group lists function definitions, and each definition has an id, a title, an
 * argument count and an interval flag. Each level stores what its constructor gets and, only when
 * Java assertions are enabled, checks its rules in an invariant method. The outer type maps a
 * group index to its position in the list through an int array, and each group maps a function id
 * to its definition through a hash map. Both lookups are built once in the constructors from the
 * same list that is stored.
 */
package com.zalralix.api.roe.getinfo;

import static com.zalralix.api.roe.utils.McRoeCheckUtils.assertNoISOControlCharacters;
import static com.zalralix.api.roe.utils.McRoeCheckUtils.assertServerLimited;
import static com.zalralix.util.errorhandling.McAssert.assertFalse;
import static com.zalralix.util.errorhandling.McAssert.assertImply;
import static com.zalralix.util.errorhandling.McAssert.assertNotNull;
import static com.zalralix.util.errorhandling.McAssert.assertTrue;
import static com.zalralix.util.errorhandling.McAssert.checkIsAllDifferent;
import static com.zalralix.util.errorhandling.McAssert.checkIsAllNotNull;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public final class McFunctionGroupDefinitions extends McRoeBase {

	/**
	 * A definition of a group of functions.
	 *
	 */
	public static final class McFunctionGroupDefinition extends McRoeBase {

		/**
		 * A definition of a function and its arguments
		 *
		 */
		public static final class McFunctionDefinition extends McRoeBase {
			/**
			 * Key of the function; its canonical form must be non-empty, and no two definitions in
			 * one group may share it.
			 */
			private final MiKey functionId;
			private final String title;
			/**
			 * Must be zero or more, and more than one when the definition is an interval.
			 */
			private final int noOfArguments;
			private final boolean interval;

			/**
			 * Returns true so it can sit inside an assert; its checks run only with assertions
			 * enabled, so in a normal run any argument values are stored unchecked.
			 */
			private boolean invariant() {
				assertNotNull(this.functionId);
				assertNotNull(this.title);

				assertFalse(this.functionId.asCanonical().isEmpty(), "Function id must be non-empty");
				assertServerLimited(this.title, "title");
				assertNoISOControlCharacters(this.title, "title");

				assertFalse(this.title.isEmpty(), "Title id must be non-empty");

				assertTrue(this.noOfArguments >= 0, "Number of args must be >= 0");
				// The interval rule is a one-way implication: interval with 2 arguments passes and
				// interval with 1 fails, while a non-interval with 0 or 1 arguments also passes.
				assertImply(this.interval, () -> this.noOfArguments > 1, "Intervals must have > 1 arguments");
				return true;
			}

			/**
			 * Stores the arguments as given, with no copying or defaulting.
			 */
			public McFunctionDefinition(final MiKey functionId, final String title, final int noOfArguments, final boolean interval) {
				this.functionId = functionId;
				this.title = title;
				this.noOfArguments = noOfArguments;
				this.interval = interval;
				assert invariant();
			}

			public MiKey getFunctionId() {
				return this.functionId;
			}

			public String getTitle() {
				return this.title;
			}

			public int getNoOfArguments() {
				return this.noOfArguments;
			}

			public boolean isInterval() {
				return this.interval;
			}

			/**
			 * Uses the same four fields as equals, so equal definitions hash alike; 1231 and 1237
			 * are the values Boolean.hashCode gives for true and false.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((this.functionId == null) ? 0 : this.functionId.hashCode());
				result = prime * result + (this.interval ? 1231 : 1237);
				result = prime * result + this.noOfArguments;
				result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
				return result;
			}

			@Override
			public boolean equals(final Object obj) {
				if(this == obj) {
					return true;
				}
				if(obj == null) {
					return false;
				}
				if(getClass() != obj.getClass()) {
					return false;
				}
				final McFunctionDefinition other = (McFunctionDefinition)obj;
				if(this.functionId == null) {
					if(other.functionId != null) {
						return false;
					}
				} else if(!this.functionId.equalsTS(other.functionId)) {
					return false;
				}
				if(this.interval != other.interval) {
					return false;
				}
				if(this.noOfArguments != other.noOfArguments) {
					return false;
				}
				if(this.title == null) {
					if(other.title != null) {
						return false;
					}
				} else if(!this.title.equals(other.title)) {
					return false;
				}
				return true;
			}
		}

		/**
		 * Unmodifiable view of the list passed in, in the caller's order; that order is kept for
		 * equality.
		 */
		private final MiList<McFunctionDefinition> functionDefinitionList;
		private final int functionGroupIndex;
		/**
		 * Built from the same list by id, so its key set should be exactly the set of ids in the
		 * list.
		 */
		private final MiMap<MiKey, McFunctionDefinition> functionIdMap;

		/**
		 * Beyond null and duplicate checks, this ties the list to the map: the count of distinct
		 * ids must equal the list size, each map key must equal its value's id, and the key set
		 * must equal the set of ids in the list.
		 */
		private boolean invariant() {
			assertNotNull(this.functionDefinitionList);
			assertTrue(this.functionGroupIndex >= 0, "Function group index must be >= 0");
			assertTrue(checkIsAllNotNull(this.functionDefinitionList), "Function definition list must not contain null function definition elements");
			assertTrue(checkIsAllDifferent(this.functionDefinitionList), "Function definition list must not contain duplicates");
			// Two definitions that differ only in title or arguments still share an id; counting
			// distinct ids catches that case, e.g. ids [a, a] give a count of 1 against a size of
			// 2.
			final Long noOfUniqueFunctionIds = this.functionDefinitionList.stream()
					.map(McFunctionDefinition::getFunctionId)
					.distinct()
					.collect(Collectors.counting());
			assertImply(noOfUniqueFunctionIds != null, () -> noOfUniqueFunctionIds.longValue() == this.functionDefinitionList.size(), "No duplicate function id's must be present");

			for(final Map.Entry<MiKey, McFunctionDefinition> functionIdMapEntry: this.functionIdMap.entrySetTS()) {
				assertTrue(functionIdMapEntry.getKey().equalsTS(functionIdMapEntry.getValue().getFunctionId()), "Unexpected inconsistet entry in 'functionIdMap', key:{} value:{}",
						functionIdMapEntry.getKey(), functionIdMapEntry.getValue());
			}

			// Both sides are copied into hash sets, so the comparison ignores order and the list's
			// length.
			final MiSet<MiKey> functionIdsInFunctionDefinitionList =
					McTypeSafe.createHashSet(this.functionDefinitionList.stream().map(McFunctionDefinition::getFunctionId).collect(Collectors.toSet()));
			final MiSet<MiKey> functionIdsInFunctionIdMap =
					McTypeSafe.createHashSet(this.functionIdMap.keySetTS().stream().collect(Collectors.toSet()));
			assertTrue(functionIdsInFunctionDefinitionList.equalsTS(functionIdsInFunctionIdMap), "Function id's in function definition list not same as in function id map");

			return true;
		}

		/**
		 * A later definition with the same id replaces an earlier one; the invariant's distinct-id
		 * check is what rules that out.
		 */
		private static MiMap<MiKey, McFunctionDefinition> calculateFunctionIdMap(final MiList<McFunctionDefinition> functionDefinitionList) {
			final MiMap<MiKey, McFunctionDefinition> functionIdMap = McTypeSafe.createHashMap();
			for(final McFunctionDefinition functionDefinition: functionDefinitionList) {
				functionIdMap.put(functionDefinition.getFunctionId(), functionDefinition);
			}
			return functionIdMap;
		}

		/**
		 * The map is built from the argument list rather than the stored view, so both hold the
		 * same contents at construction time.
		 */
		public McFunctionGroupDefinition(final MiList<McFunctionDefinition> functionDefinitionList, final int functionGroupIndex) {
			this.functionDefinitionList = McTypeSafe.unmodifiableList(functionDefinitionList);
			this.functionGroupIndex = functionGroupIndex;
			this.functionIdMap = calculateFunctionIdMap(functionDefinitionList);
			assert invariant();
		}

		public MiList<McFunctionDefinition> getFunctionDefinitionList() {
			return this.functionDefinitionList;
		}

		public int getFunctionGroupDefinitionIndex() {
			return this.functionGroupIndex;
		}

		/**
		 * Returns an empty result when no definition in this group has the given id.
		 */
		public MiOpt<McFunctionDefinition> getFunctionDefinition(final MiKey functionId) {
			return this.functionIdMap.getOptTS(functionId);
		}

		/**
		 * Hashes the list, the index and the map, matching the fields that equals compares.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.functionDefinitionList == null) ? 0 : this.functionDefinitionList.hashCode());
			result = prime * result + this.functionGroupIndex;
			result = prime * result + ((this.functionIdMap == null) ? 0 : this.functionIdMap.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(getClass() != obj.getClass()) {
				return false;
			}
			final McFunctionGroupDefinition other = (McFunctionGroupDefinition)obj;
			if(this.functionDefinitionList == null) {
				if(other.functionDefinitionList != null) {
					return false;
				}
			} else if(!this.functionDefinitionList.equals(other.functionDefinitionList)) {
				return false;
			}
			if(this.functionGroupIndex != other.functionGroupIndex) {
				return false;
			}
			if(this.functionIdMap == null) {
				if(other.functionIdMap != null) {
					return false;
				}
			} else if(!this.functionIdMap.equalsTS(other.functionIdMap)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Unmodifiable view of the caller's list; list positions need not match group indices.
	 */
	private final MiList<McFunctionGroupDefinition> functionGroupDefinitionList;
	/**
	 * Indexed by group index, each slot holds the position of that group in the list.
	 */
	private final int[] functionGroupDefinitionIndexMap;

	/**
	 * Requires distinct, non-negative group indices and, when the list is not empty, max minus min
	 * plus 1 equal to the list size, so the indices form one run without gaps.
	 */
	private boolean invariant() {
		assertNotNull(this.functionGroupDefinitionList);
		assertTrue(checkIsAllNotNull(this.functionGroupDefinitionList), "Function group definitions list must not contain null function group definition elements");
		assertTrue(checkIsAllDifferent(this.functionGroupDefinitionList), "Function group definitions list must not contain duplicates");

		final Long noOfUniqueFunctionGroupIndices = this.functionGroupDefinitionList.stream()
				.map(McFunctionGroupDefinition::getFunctionGroupDefinitionIndex)
				.distinct()
				.collect(Collectors.counting());
		assertImply(noOfUniqueFunctionGroupIndices != null, () -> noOfUniqueFunctionGroupIndices.longValue() == this.functionGroupDefinitionList.size(),
				"No duplicate function group indices must be present");

		final Optional<Integer> minFunctionGroupIndex = this.functionGroupDefinitionList.stream()
				.map(McFunctionGroupDefinition::getFunctionGroupDefinitionIndex)
				.collect(Collectors.minBy(Integer::compare));
		final Optional<Integer> maxFunctionGroupIndex = this.functionGroupDefinitionList.stream()
				.map(McFunctionGroupDefinition::getFunctionGroupDefinitionIndex)
				.collect(Collectors.maxBy(Integer::compare));
		assertImply(minFunctionGroupIndex.isPresent(), () -> minFunctionGroupIndex.get().intValue() >= 0,
				"The minumum function group index must be >= 0");
		// For indices {0, 1, 2} in a list of 3, 2 - 0 + 1 = 3 passes; for {0, 2} in a list of 2, 2
		// - 0 + 1 = 3 fails.
		if(minFunctionGroupIndex.isPresent() && maxFunctionGroupIndex.isPresent()) {
			assertImply(minFunctionGroupIndex.isPresent() && maxFunctionGroupIndex.isPresent(),
					() -> maxFunctionGroupIndex.get().intValue() - minFunctionGroupIndex.get().intValue() + 1 == this.functionGroupDefinitionList.size(),
					"The function group indices must be dense");
		}

		McDefinitions.invariantIndexMapping(this.functionGroupDefinitionIndexMap);

		return true;
	}

	/**
	 * Writes each group's list position at its group index, so every index must be below the list
	 * size or the array store throws ArrayIndexOutOfBoundsException; this runs before the
	 * invariant.
	 */
	private static int[] calculateFunctionGroupDefinitionIndexMap(final MiList<McFunctionGroupDefinition> functionGroupDefinitionList) {
		final MiList<McFunctionGroupDefinition> functionGroupDefsList = functionGroupDefinitionList;
		final int[] functionGroupDefIndexMapping = new int[functionGroupDefsList.size()];
		for(int i = 0; i < functionGroupDefsList.size(); ++i) {
			// Groups with indices [1, 0, 2] in list order give map [1, 0, 2]: index 1 is at
			// position 0, index 0 at position 1 and index 2 at position 2.
			functionGroupDefIndexMapping[functionGroupDefsList.get(i).getFunctionGroupDefinitionIndex()] = i;
		}
		return functionGroupDefIndexMapping;
	}

	/**
	 * The index map is computed from the argument list, so the list's contents must not change
	 * between the two steps.
	 */
	public McFunctionGroupDefinitions(final MiList<McFunctionGroupDefinition> functionGroupDefinitionList) {
		this.functionGroupDefinitionList = McTypeSafe.unmodifiableList(functionGroupDefinitionList);
		this.functionGroupDefinitionIndexMap = calculateFunctionGroupDefinitionIndexMap(functionGroupDefinitionList);
		assert invariant();
	}

	public MiList<McFunctionGroupDefinition> getFunctionGroupDefinitionList() {
		return this.functionGroupDefinitionList;
	}

	/**
	 * An index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException instead of
	 * returning a default.
	 */
	public int getFunctionGroupDefinitionPosition(final int functionGroupDefIndex) {
		return this.functionGroupDefinitionIndexMap[functionGroupDefIndex];
	}

	/**
	 * An empty argument gives an empty result; otherwise the index goes through the index map to a
	 * list position, and the element there is wrapped in an optional.
	 */
	public MiOpt<McFunctionGroupDefinition> getFunctionGroupDefinition(final MiOpt<Integer> functionDefinitionGroupIndex) {
		return functionDefinitionGroupIndex.flatMap(t -> McOpt.opt(this.functionGroupDefinitionList.get(getFunctionGroupDefinitionPosition(t.intValue()))));
	}

	/**
	 * Includes the index array by content through Arrays.hashCode, matching the Arrays.equals
	 * check in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(this.functionGroupDefinitionIndexMap);
		result = prime * result + ((this.functionGroupDefinitionList == null) ? 0 : this.functionGroupDefinitionList.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		final McFunctionGroupDefinitions other = (McFunctionGroupDefinitions)obj;
		if(!Arrays.equals(this.functionGroupDefinitionIndexMap, other.functionGroupDefinitionIndexMap)) {
			return false;
		}
		if(this.functionGroupDefinitionList == null) {
			if(other.functionGroupDefinitionList != null) {
				return false;
			}
		} else if(!this.functionGroupDefinitionList.equals(other.functionGroupDefinitionList)) {
			return false;
		}
		return true;
	}
}
