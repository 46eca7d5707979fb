package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Contains the description of the search fields defined on columns in a report data set
 */
public final class McSearchDefinitions extends McRoeBase {

	// Nested classes ***********************************************************

	/**
	 * Contains the list of search column maps for a specific search column defined on a report column
	 */
	public final static class McSearchDefinition extends McRoeBase {
		/**
		 * Column and panel field id's of the target panel field and the column belonging to the search field
		 */
		private final MiList<McSearchColumnMap> searchColumnMapList;
		/** The index of the search definition */
		private final int searchDefinitionIndex;
		/** The search definition title */
		private final String title;
		/** The relation id of the search definition */
		private final String relationId;
		/** The server's target restrictions (expected to be true) */
		private final boolean targetRestrictions;

		/**
		 * Contains the column and panel field id's of the target panel field and the column belonging to the search field
		 */
		public final static class McSearchColumnMap extends McRoeBase {

			/** Panel field id of the target panel field */
			private final MiKey targetQualifiedId;
			/** Column field id of the search column */
			private final MiKey searchQualifiedId;

			/**
			 * Both ids must be non-null and the target id's canonical form must be non-empty. The
			 * search id may be empty. These checks run only when assertions are enabled.
			 */
			private boolean invariant() {
				McAssert.assertNotNull(this.targetQualifiedId);
				McAssert.assertNotNull(this.searchQualifiedId);
				McAssert.assertFalse(this.targetQualifiedId.asCanonical().isEmpty(), "Target qualified id must be non-empty");
				return true;
			}

			/** Constructs a search column map */
			public McSearchColumnMap(final MiKey targetQualifiedId, final MiKey searchQualifiedId) {
				this.targetQualifiedId = targetQualifiedId;
				this.searchQualifiedId = searchQualifiedId;
				assert this.invariant();
			}

			/** Returns the target panel field' qualified id */
			public MiKey getTargetQualifiedId() {
				return this.targetQualifiedId;
			}

			/** Returns the search column's qualified id */
			public MiKey getSearchQualifiedId() {
				return this.searchQualifiedId;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				// Hashes the same two fields that equals compares, so maps that are equal land in
				// the same bucket.
				result = prime * result + ((this.searchQualifiedId == null) ? 0 : this.searchQualifiedId.hashCode());
				result = prime * result + ((this.targetQualifiedId == null) ? 0 : this.targetQualifiedId.hashCode());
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
				if (this.getClass() != obj.getClass()) {
					return false;
				}
				final McSearchColumnMap other = (McSearchColumnMap)obj;
				if (this.searchQualifiedId == null) {
					if (other.searchQualifiedId != null) {
						return false;
					}
				} else if (!this.searchQualifiedId.equalsTS(other.searchQualifiedId)) {
					return false;
				}
				if (this.targetQualifiedId == null) {
					if (other.targetQualifiedId != null) {
						return false;
					}
				} else if (!this.targetQualifiedId.equalsTS(other.targetQualifiedId)) {
					return false;
				}
				return true;
			}

		}

		/**
		 * A definition needs a non-null list of distinct, non-null column maps. Its title must be
		 * non-empty, within the server limit and free of control characters. Its relation id must
		 * be non-empty. targetRestrictions must be true. The index is not checked here;
		 * McSearchDefinitions checks it across the whole set.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.searchColumnMapList);
			McAssert.assertNotNull(this.title);
			McAssert.assertNotNull(this.relationId);
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.searchColumnMapList),
					"Search column map list must not contain null search column mape elements");
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.searchColumnMapList), "Search column map list must not contain duplicates");

			McRoeCheckUtils.assertServerLimited(this.title, "title");
			McRoeCheckUtils.assertNoISOControlCharacters(this.title, "title");
			McAssert.assertFalse(this.title.isEmpty(), "Title must be non-empty");
			McRoeCheckUtils.assertNoNonZalralixIdCharacters(this.relationId, "relationId");
			McAssert.assertFalse(this.relationId.isEmpty(), "Relation id must be non-empty");
			McAssert.assertTrue(this.targetRestrictions, "TargetRestrictons expected to be true");
			return true;
		}

		/** Constructs a search definition */
		public McSearchDefinition(final MiList<McSearchColumnMap> searchColumnMapList,
				final int searchDefinitionIndex,
				final String title,
				final String relationId,
				final boolean targetRestrictions) {
			this.searchColumnMapList = McTypeSafe.unmodifiableList(searchColumnMapList);
			this.searchDefinitionIndex = searchDefinitionIndex;
			this.title = title;
			this.relationId = relationId;
			this.targetRestrictions = targetRestrictions;
			assert this.invariant();
		}

		/** Returns the list of search column maps for a specific search column defined on a report column */
		public MiList<McSearchColumnMap> getSearchDefinitionMapList() {
			return this.searchColumnMapList;
		}

		/** Returns the search definition column index */
		public int getSearchDefinitionIndex() {
			return this.searchDefinitionIndex;
		}

		/** Returns the search definition's title */
		public String getTitle() {
			return this.title;
		}

		/** Returns the relation id of the search definition */
		public String getRelationId() {
			return this.relationId;
		}

		/** Returns the server's target restrictions */
		public boolean isTargetRestrictions() {
			return this.targetRestrictions;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.relationId == null) ? 0 : this.relationId.hashCode());
			result = prime * result + ((this.searchColumnMapList == null) ? 0 : this.searchColumnMapList.hashCode());
			// The index takes part in equality, so two definitions that differ only in index count
			// as distinct in the duplicate checks.
			result = prime * result + this.searchDefinitionIndex;
			// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
			result = prime * result + (this.targetRestrictions ? 1231 : 1237);
			result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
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
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final McSearchDefinition other = (McSearchDefinition)obj;
			if (this.relationId == null) {
				if (other.relationId != null) {
					return false;
				}
			} else if (!this.relationId.equals(other.relationId)) {
				return false;
			}
			if (this.searchColumnMapList == null) {
				if (other.searchColumnMapList != null) {
					return false;
				}
			} else if (!this.searchColumnMapList.equals(other.searchColumnMapList)) {
				return false;
			}
			if (this.searchDefinitionIndex != other.searchDefinitionIndex) {
				return false;
			}
			if (this.targetRestrictions != other.targetRestrictions) {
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

	// Variables ****************************************************************

	private final MiList<McSearchDefinition> searchDefinitionList;
	/** Maps a search definition index to its position in the search definition list */
	private final int[] searchIndexMapping;

	// Invariant ****************************************************************

	private boolean invariant() {
		// The indices must form a permutation of 0..size-1: they must be unique, the minimum must
		// be 0, and max - min + 1 must equal size. Indices {0,2,1} pass. Indices {0,2} fail
		// because 2 - 0 + 1 = 3, which is not 2. An empty list has no min or max, so it passes.
		McAssert.assertNotNull(this.searchDefinitionList);
		McAssert.assertTrue(McAssert.checkIsAllNotNull(this.searchDefinitionList),
				"Search definition list must not contain null search def elements");
		McAssert.assertTrue(McAssert.checkIsAllDifferent(this.searchDefinitionList), "Search definition list must not contain duplicates");

		final Long noOfUniqueSearchColumnIndices = this.searchDefinitionList.stream().map(sd -> {
			return sd.getSearchDefinitionIndex();
		}).distinct().collect(Collectors.counting());
		// Collectors.counting never yields null, so this implication is always evaluated.
		McAssert.assertImply(noOfUniqueSearchColumnIndices != null, () -> {
			return noOfUniqueSearchColumnIndices.longValue() == this.searchDefinitionList.size();
		}, "No duplicate search column indices must be present");

		final Optional<Integer> minSearchColumnIndex = this.searchDefinitionList.stream().//
				map(McSearchDefinition::getSearchDefinitionIndex).//
				collect(Collectors.minBy(Integer::compare));
		final Optional<Integer> maxSearchColumnIndex = this.searchDefinitionList.stream().//
				map(McSearchDefinition::getSearchDefinitionIndex).//
				collect(Collectors.maxBy(Integer::compare));

		McAssert.assertImply(minSearchColumnIndex.isPresent(), () -> {
			return minSearchColumnIndex.get() == 0;
		}, "The minimum search columnindex must be == 0");

		if (minSearchColumnIndex.isPresent() && maxSearchColumnIndex.isPresent()) {
			McAssert.assertImply(minSearchColumnIndex.isPresent() && maxSearchColumnIndex.isPresent(), () -> {
				return (maxSearchColumnIndex.get() - minSearchColumnIndex.get() + 1) == this.searchDefinitionList.size();
			}, "The search column indices must be dense");
		}
		McDefinitions.invariantIndexMapping(this.searchIndexMapping);
		return true;
	}

	// Constructors *************************************************************

	private static int[] calculateSearchIndexMapping(final MiList<McSearchDefinition> searchDefinitionList) {
		// mapping[index] = position. Indices [2,0,1] at positions 0,1,2 give [1,2,0]. This runs
		// before the invariant, so an index that is negative or >= size throws
		// ArrayIndexOutOfBoundsException from the constructor. With a duplicate index, the later
		// position overwrites the earlier one and another slot stays 0.
		final int[] searchIndexMapping = new int[searchDefinitionList.size()];
		for (int i = 0; i < searchDefinitionList.size(); i++) {
			searchIndexMapping[searchDefinitionList.get(i).getSearchDefinitionIndex()] = i;
		}
		return searchIndexMapping;
	}

	/** Constructs a set of search definitions */
	public McSearchDefinitions(final MiList<McSearchDefinition> searchDefinitionList) {
		// The mapping is computed once from this list, so the list must not change after
		// construction.
		this.searchDefinitionList = searchDefinitionList;
		this.searchIndexMapping = McSearchDefinitions.calculateSearchIndexMapping(searchDefinitionList);
		assert this.invariant();
	}

	// Attribute getters ********************************************************

	/** Returns the list of defined search definitions */
	public MiList<McSearchDefinition> getSearchDefinitionList() {
		return this.searchDefinitionList;
	}

	/**
	 * searchDefIndex must lie in 0..size-1, otherwise the array access throws.
	 */
	public int getSearchDefinitionPosition(final int searchDefIndex) {
		return this.searchIndexMapping[searchDefIndex];
	}

	/** Returns the search definition with searchDefinitionIndex or none if searchDefinitionIndex is none */
	public MiOpt<McSearchDefinition> getSearchDefinition(final MiOpt<Integer> searchDefinitionIndex) {
		// An undefined index gives none. A defined index must be a valid search definition index.
		return searchDefinitionIndex.map(t -> {
			return this.searchDefinitionList.get(this.getSearchDefinitionPosition(t));
		});
	}

	/** Returns the search definition with the relationId (case insensitive) or none if the relationId does not exist */
	public MiOpt<McSearchDefinition> getSearchDefinition(final String relationId) {
		// Locale.US keeps lowercasing independent of the default locale, for example the Turkish
		// dotless i. A null relationId throws NullPointerException.
		final String relationIdLowerCase = relationId.toLowerCase(Locale.US);

		// Relation ids are not required to be unique, so if two differ only in case, the first one
		// in list order wins.
		return this.searchDefinitionList.stream().//
				filter(searchDefinition -> {
					return relationIdLowerCase.equals(searchDefinition.getRelationId().toLowerCase(Locale.US));
				}).//
				findFirst().//
				map(sd -> McOpt.opt(sd)).//
				orElse(McOpt.none());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.searchDefinitionList == null) ? 0 : this.searchDefinitionList.hashCode());
		result = prime * result + Arrays.hashCode(this.searchIndexMapping);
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
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final McSearchDefinitions other = (McSearchDefinitions)obj;
		if (this.searchDefinitionList == null) {
			if (other.searchDefinitionList != null) {
				return false;
			}
		} else if (!this.searchDefinitionList.equals(other.searchDefinitionList)) {
			return false;
		}
		if (!Arrays.equals(this.searchIndexMapping, other.searchIndexMapping)) {
			return false;
		}
		return true;
	}

}
