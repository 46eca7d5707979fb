/*
 * Models a row selection as an optional window of rows plus at most one group of column filter
 * criteria, nested as selection, entry group, entry, column entry, criteria and value. Each class
 * validates itself in two separate ways. Its constructor runs an invariant() method under a Java
 * assert, which fails on a broken rule only when assertions are enabled. Its check method instead
 * takes lookup functions for column and function group definitions, delegates to its children and
 * returns a list of message strings. The recordLimit method derives a new selection whose row
 * window is capped by a record limit.
 */
package com.zalralix.api.roe.getinfo;

import com.google.common.collect.Sets;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDefaultDataValueVisitor;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Set;
import java.util.function.Function;

/**
 * Top-level selection: an optional row window and an entry group list that the invariant restricts
 * to zero or one element.
 */
public final class McRowSelectionData extends McRoeBase {

	/**
	 * Row window given as a start row and a count. The invariant requires a start of at least 1,
	 * so row numbers begin at 1.
	 */
	public static final class McRowRange extends McRoeBase {
		/**
		 * Evaluates to 2147483646, one below the largest int.
		 */
		public static final int MAX_ROW_COUNT = (Integer.MAX_VALUE - 1);

		private final int rowStart;
		private final int rowCount;

		/**
		 * Returns true so that it can sit inside an assert statement. When assertions are
		 * disabled, none of these conditions is evaluated.
		 */
		private boolean invariant() {
			McAssert.assertTrue(rowStart > 0, "'rowStart' must be > 0");
			McAssert.assertTrue(rowCount >= 0, "'rowCount' must be >= 0");
			McAssert.assertTrue(rowCount <= MAX_ROW_COUNT, "'rowCount' must be < MAX_ROW_COUNT");
			return true;
		}

		public McRowRange(final int rowStart, final int rowCount) {
			this.rowStart = rowStart;
			this.rowCount = rowCount;
			assert invariant();
		}

		public int getRowStart() {
			return this.rowStart;
		}

		public int getRowCount() {
			return this.rowCount;
		}

		/**
		 * Reports problems as messages instead of failing. Unlike the invariant, it also flags a
		 * count of 0, since it requires at least 1 row.
		 */
		public MiList<String> check() {
			return McRoeCheckUtils.checks(
					() -> McRoeCheckUtils.checks(() -> this.rowStart >= 1, () -> "Row start must be >= 1, is: " + this.rowStart),
					() -> McRoeCheckUtils.checks(() -> this.rowCount >= 1, () -> "Row count must be >= 1, is: " + this.rowCount),
					() -> McRoeCheckUtils.checks(() -> this.rowCount <= MAX_ROW_COUNT, () -> "Row count must be <= " + MAX_ROW_COUNT + " is: " + this.rowCount));
		}

		@Override
		public int hashCode() {
			// Standard prime-31 mix, count before start. For example, start 1 and count 10 give
			// 31*1+10 = 41, then 31*41+1 = 1272.
			final int prime = 31;
			int result = 1;
			result = prime * result + this.rowCount;
			result = prime * result + this.rowStart;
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
			// Exact class comparison, so instances of different classes never compare equal even
			// when their fields match.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McRowRange other = (McRowRange)obj;
			if (this.rowCount != other.rowCount) {
				return false;
			}
			if (this.rowStart != other.rowStart) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Group of filter entries. Both the invariant and check require at most one entry and an
	 * undefined group id.
	 */
	public static final class McEntryGroup extends McRoeBase {

		/**
		 * Common base of the dynamic and static entry kinds. It holds a list of dynamic column
		 * entries and an optional static column entry, and subclasses fix which of the two is
		 * used.
		 */
		public abstract static class McEntry extends McRoeBase {

			/**
			 * Filter on one column, named by its qualified id, with a list of criteria applied to
			 * it.
			 */
			public static final class McColumnEntry extends McRoeBase {

				/**
				 * One criterion: a function id plus the argument values passed to that function.
				 */
				public static final class McCriteria extends McRoeBase {
					/**
					 * Single criterion argument wrapping a data value whose allowed kinds are
					 * enforced by the invariant.
					 */
					public static final class McValue extends McRoeBase {

						private final McDataValue value;

						private boolean invariant() {
							McAssert.assertNotNull(this.value);
							// Validates the value depending on its concrete data value kind
							this.value.accept(new McDefaultDataValueVisitor<Void>() {
								// Any value kind without its own override is accepted without
								// further tests.
								@Override
								public Void visitDefault(final McDataValue dataValue) {
									return null;
								}

								@Override
								public Void visitString(final McStringDataValue stringDataValue) {
									// String values must carry the server-limited string type
									// exactly and may not contain ISO control characters.
									McAssert.assertTrue(stringDataValue.getType().equals(McStringDataType.getServerLimited()), "String data value is not server limited");
									McRoeCheckUtils.assertNoISOControlCharacters(stringDataValue.getAsString(), "data value");
									return null;
								}

								// Data map values are never allowed as criterion arguments, so the
								// invariant fails outright.
								@Override
								public Void visitDataMap(final McDataMapDataValue dataMapDataValue) {
									McAssert.fail("Unexpected data map data value");
									return null;
								}

								// Popup values must be non-raw. The failure message includes the
								// popup type and literal name in canonical form.
								@Override
								public Void visitPopup(final McPopupDataValue popupDataValue) {
									McAssert.assertFalse(popupDataValue.isRaw(),
											"Popup data values must be non-raw, popup data value type name:'{}', popup data value literal name:'{}'",
											popupDataValue.getPopupType().asCanonical(), popupDataValue.getLiteralName().asCanonical());
									return null;
								}
							});
							return true;
						}

						public McValue(final McDataValue value) {
							this.value = value;
							assert invariant();
						}

						public McDataValue getValue() {
							return this.value;
						}

						/**
						 * Produces a message when the value's type differs from the column
						 * definition's type. The type names in canonical form go into the message.
						 */
						public MiList<String> check(final McColumnDefinitions.McColumnDefinition columnDefinition) {
							return McRoeCheckUtils.checks(
									() -> getValue().getType().equals(columnDefinition.getType()),
									() -> "Value and column definition type differ: '" + getValue().getType().getTypeName().asCanonical() + "' vs. '" + columnDefinition.getType().getTypeName().asCanonical() + "'");
						}

						/**
						 * A null value contributes 0 to the hash, matching the null branch of
						 * equals.
						 */
						@Override
						public int hashCode() {
							final int prime = 31;
							int result = 1;
							result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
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
							// Values are compared with equalsTS rather than equals.
							final McValue other = (McValue)obj;
							if (this.value == null) {
								if (other.value != null) {
									return false;
								}
							} else if (!this.value.equalsTS(other.value)) {
								return false;
							}
							return true;
						}
					}

					/**
					 * Wrapped unmodifiable by the constructor. The invariant requires non-null,
					 * pairwise different elements.
					 */
					private final MiList<McValue> valueList;
					private final MiKey functionId;

					/**
					 * Besides the non-null and no-duplicate rules, the canonical function id must
					 * be non-empty.
					 */
					private boolean invariant() {
						McAssert.assertNotNull(this.valueList);
						McAssert.assertNotNull(this.functionId);
						McAssert.assertTrue(McAssert.checkIsAllNotNull(this.valueList), "Value list must not contain null value elements");
						McAssert.assertTrue(McAssert.checkIsAllDifferent(this.valueList), "Value list must not contain duplicates");
						McAssert.assertFalse(this.functionId.asCanonical().isEmpty(), "Function id should be non-empty");
						return true;
					}

					/**
					 * The list is wrapped as unmodifiable before the invariant runs, so the checks
					 * see the stored list.
					 */
					public McCriteria(final MiList<McValue> valueList, final MiKey functionId) {
						this.valueList = McTypeSafe.unmodifiableList(valueList);
						this.functionId = functionId;
						assert invariant();
					}

					public MiList<McValue> getValueList() {
						return this.valueList;
					}

					public MiKey getFunctionId() {
						return this.functionId;
					}

					/**
					 * Validates this criterion against the function group and the column
					 * definition chosen by the enclosing column entry.
					 */
					public MiList<String> check(
							final McFunctionGroupDefinitions.McFunctionGroupDefinition functionGroupDefinition,
							final McColumnDefinitions.McColumnDefinition columnDefinition) {
						// Looks up the function by this criterion's id within the supplied group.
						// The optional is undefined when the group has no such function.
						final MiOpt<McFunctionGroupDefinitions.McFunctionGroupDefinition.McFunctionDefinition> functionDefinition = functionGroupDefinition
								.getFunctionDefinition(getFunctionId());
						// Collects three kinds of messages: an unknown function id, an argument
						// count that differs from the function's declared count, and per-value
						// type mismatches. For example, a function declaring 2 arguments with 3
						// values yields "Unexpected number of arguments: 3".
						return McRoeCheckUtils.checks(
								() -> McRoeCheckUtils.checks(() -> functionDefinition.isDefined(), () -> "Unknown function definition '" + getFunctionId().asCanonical() + "'"),
								() -> McRoeCheckUtils.checks(() -> functionDefinition.get().getNoOfArguments() == getValueList().size(),
										() -> "Unexpected number of arguments: " + getValueList().size()),
								() -> McRoeCheckUtils.checks(this.valueList, t -> t.check(columnDefinition)));
					}

					/**
					 * Hash combines the function id first, then the value list, with prime 31.
					 */
					@Override
					public int hashCode() {
						final int prime = 31;
						int result = 1;
						result = prime * result + ((this.functionId == null) ? 0 : this.functionId.hashCode());
						result = prime * result + ((this.valueList == null) ? 0 : this.valueList.hashCode());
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
						final McCriteria other = (McCriteria)obj;
						if (this.functionId == null) {
							if (other.functionId != null) {
								return false;
							}
						} else if (!this.functionId.equalsTS(other.functionId)) {
							return false;
						}
						if (this.valueList == null) {
							if (other.valueList != null) {
								return false;
							}
						} else if (!this.valueList.equals(other.valueList)) {
							return false;
						}
						return true;
					}
				}

				/**
				 * Criteria for this column. The invariant rejects null elements and duplicates.
				 */
				private final MiList<McCriteria> criteriaList;
				private final MiKey qualifiedColumnId;

				/**
				 * The canonical qualified column id must be non-empty.
				 */
				private boolean invariant() {
					McAssert.assertNotNull(this.criteriaList);
					McAssert.assertNotNull(this.qualifiedColumnId);
					McAssert.assertTrue(McAssert.checkIsAllNotNull(this.criteriaList), "Criteria list must not contain null criteria elements");
					McAssert.assertTrue(McAssert.checkIsAllDifferent(this.criteriaList), "Criteria list must not contain duplicates");
					McAssert.assertFalse(this.qualifiedColumnId.asCanonical().isEmpty(), "Qualified column id should be non-empty");
					return true;
				}

				public McColumnEntry(final MiList<McCriteria> criteriaList, final MiKey qualifiedColumnId) {
					this.criteriaList = McTypeSafe.unmodifiableList(criteriaList);
					this.qualifiedColumnId = qualifiedColumnId;
					assert invariant();
				}

				public MiList<McCriteria> getCriteriaList() {
					return this.criteriaList;
				}

				public MiKey getQualifiedColumnId() {
					return this.qualifiedColumnId;
				}

				/**
				 * The two functions let the caller resolve definitions. One maps a qualified
				 * column id to a column definition, the other maps an optional function group
				 * index to a function group definition.
				 */
				public MiList<String> check(
						final Function<MiOpt<Integer>, MiOpt<McFunctionGroupDefinitions.McFunctionGroupDefinition>> functionGroupDefinitionFunction,
						final Function<MiKey, MiOpt<McColumnDefinitions.McColumnDefinition>> columnDefinitionFunction) {
					// Resolved once up front and shared by both lambdas below.
					final MiOpt<McColumnDefinitions.McColumnDefinition> columnDefinition = columnDefinitionFunction.apply(this.getQualifiedColumnId());
					return McRoeCheckUtils.checks(
							() -> McRoeCheckUtils.checks(
									() -> columnDefinition.isDefined(),
									() -> "Column entry '" + this.getQualifiedColumnId().asCanonical() + "' unknown"
							),
							() -> McRoeCheckUtils.checks(
									() -> {
										// The column definition supplies the function group index,
										// so the group is resolved indirectly through the column.
										final MiOpt<McFunctionGroupDefinitions.McFunctionGroupDefinition> functionGroupDefinition = functionGroupDefinitionFunction
												.apply(columnDefinition.get().getFunctionGroupDefinitionIndex());
										// Criteria are checked only when a function group is
										// found. When there is none, this part adds no messages,
										// so criteria on such a column go unvalidated.
										if (functionGroupDefinition.isDefined()) {
											return McRoeCheckUtils.checks(
													this.criteriaList,
													t -> t.check(functionGroupDefinition.get(), columnDefinition.get())
											);
										} else {
											return McTypeSafe.emptyList();
										}
									}));
				}

				@Override
				public int hashCode() {
					final int prime = 31;
					int result = 1;
					result = prime * result + ((this.criteriaList == null) ? 0 : this.criteriaList.hashCode());
					result = prime * result + ((this.qualifiedColumnId == null) ? 0 : this.qualifiedColumnId.hashCode());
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
					final McColumnEntry other = (McColumnEntry)obj;
					if (this.criteriaList == null) {
						if (other.criteriaList != null) {
							return false;
						}
					} else if (!this.criteriaList.equals(other.criteriaList)) {
						return false;
					}
					if (this.qualifiedColumnId == null) {
						if (other.qualifiedColumnId != null) {
							return false;
						}
					} else if (!this.qualifiedColumnId.equalsTS(other.qualifiedColumnId)) {
						return false;
					}
					return true;
				}
			}

			public static interface MiVisitor<T> {

				T visit(McEntryDynamicColumn dynamicColumn);

				T visit(McEntryStaticColumn staticColumn);

			}

			/**
			 * Dynamic column entries. The static subclass always passes an empty list here.
			 */
			private final MiList<McColumnEntry> entryDynamicList;
			/**
			 * Optional static column entry. The dynamic subclass always passes none here.
			 */
			private final MiOpt<McColumnEntry> entryStatic;

			/**
			 * Duplicates among dynamic entries are tested by checkIsAllDifferent. The static entry
			 * is tested only for identity against them, so an equal but distinct instance passes.
			 */
			private boolean invariant() {
				McAssert.assertNotNull(this.entryDynamicList);
				McAssert.assertNotNull(this.entryStatic);
				McAssert.assertTrue(McAssert.checkIsAllNotNull(this.entryDynamicList), "Entry dynamic list must not contain null column entry elements");
				McAssert.assertTrue(McAssert.checkIsAllDifferent(this.entryDynamicList), "Entry dynamic list must not contain duplicates");
				// Identity-based set: the static entry must not be the very same instance as a dynamic one
				final Set<McColumnEntry> columnEntries = Sets.newIdentityHashSet();
				columnEntries.addAll(this.entryDynamicList);
				McAssert.assertImply(this.entryStatic.isDefined(), () -> !columnEntries.contains(this.entryStatic.get()), "Entry static is part of entry dynamic");
				return true;
			}

			/**
			 * The dynamic list is stored as an unmodifiable view. The static optional is stored as
			 * given.
			 */
			public McEntry(final MiList<McColumnEntry> entryDynamicList, final MiOpt<McColumnEntry> entryStatic) {
				this.entryDynamicList = McTypeSafe.unmodifiableList(entryDynamicList);
				this.entryStatic = entryStatic;
				assert invariant();
			}

			/**
			 * Type tag string that each subclass supplies.
			 */
			public abstract String getType();

			public MiList<McColumnEntry> getEntryDynamicList() {
				return this.entryDynamicList;
			}

			public MiOpt<McColumnEntry> getEntryStatic() {
				return this.entryStatic;
			}

			/**
			 * Only the dynamic list is passed to the column entry checks. The static entry is not
			 * inspected here.
			 */
			public MiList<String> check(
					final Function<MiOpt<Integer>, MiOpt<McFunctionGroupDefinitions.McFunctionGroupDefinition>> functionGroupDefinitionFunction,
					final Function<MiKey, MiOpt<McColumnDefinitions.McColumnDefinition>> columnDefinitionFunction) {
				return McRoeCheckUtils.checks(this.entryDynamicList, t -> t.check(functionGroupDefinitionFunction, columnDefinitionFunction));
			}

			/**
			 * Double dispatch: each subclass calls the visitor overload matching its own class.
			 */
			public abstract <T> T accept(final MiVisitor<T> visitor);

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((this.entryDynamicList == null) ? 0 : this.entryDynamicList.hashCode());
				result = prime * result + ((this.entryStatic == null) ? 0 : this.entryStatic.hashCode());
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
				// Because classes must match, a dynamic entry with an empty list and a static
				// entry with none are unequal, even though their fields and hash codes match.
				if (getClass() != obj.getClass()) {
					return false;
				}
				final McEntry other = (McEntry)obj;
				if (this.entryDynamicList == null) {
					if (other.entryDynamicList != null) {
						return false;
					}
				} else if (!this.entryDynamicList.equals(other.entryDynamicList)) {
					return false;
				}
				if (this.entryStatic == null) {
					if (other.entryStatic != null) {
						return false;
					}
				} else if (!this.entryStatic.equals(other.entryStatic)) {
					return false;
				}
				return true;
			}
		}

		/**
		 * Entry kind that uses only the dynamic column list.
		 */
		public static final class McEntryDynamicColumn extends McEntry {

			/**
			 * Fixes the static part to none.
			 */
			public McEntryDynamicColumn(final MiList<McColumnEntry> entryDynamicColumnList) {
				super(entryDynamicColumnList, McOpt.<McColumnEntry> none());
			}

			@Override
			public String getType() {
				return "dynamiccolumn";
			}

			@Override
			public <T> T accept(final MiVisitor<T> visitor) {
				return visitor.visit(this);
			}
		}

		/**
		 * Entry kind that uses only the optional static column entry.
		 */
		public static final class McEntryStaticColumn extends McEntry {

			/**
			 * Fixes the dynamic part to an empty list.
			 */
			public McEntryStaticColumn(final MiOpt<McColumnEntry> entryStatic) {
				super(McTypeSafe.<McColumnEntry> emptyList(), entryStatic);
			}

			@Override
			public String getType() {
				return "staticcolumn";
			}

			@Override
			public <T> T accept(final MiVisitor<T> visitor) {
				return visitor.visit(this);
			}
		}

		/**
		 * At most one entry, as the invariant requires.
		 */
		private final MiList<McEntry> entryList;
		private final MiKey entryGroupId;

		/**
		 * Besides the size limit of one, the group id must be undefined.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.entryList);
			McAssert.assertNotNull(this.entryGroupId);
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.entryList), "Entry list must not contain null entry elements");
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.entryList), "Entry list must not contain duplicates");
			McAssert.assertTrue(this.entryList.size() <= 1, "Entry list size must be <= 1");
			McAssert.assertTrue(this.entryGroupId.isUndefined(), "Entry group id must be undefined");
			return true;
		}

		public McEntryGroup(final MiList<McEntry> entryList, final MiKey entryGroupId) {
			this.entryList = McTypeSafe.unmodifiableList(entryList);
			this.entryGroupId = entryGroupId;
			assert invariant();
		}

		public MiList<McEntry> getEntryList() {
			return this.entryList;
		}

		public MiKey getEntryGroupId() {
			return this.entryGroupId;
		}

		/**
		 * Reports an oversized entry list and a defined group id as messages, and adds the
		 * messages from each entry's check.
		 */
		public MiList<String> check(
				final Function<MiOpt<Integer>, MiOpt<McFunctionGroupDefinitions.McFunctionGroupDefinition>> functionGroupDefinitionFunction,
				final Function<MiKey, MiOpt<McColumnDefinitions.McColumnDefinition>> columnDefinitionFunction) {
			// The group id message uses asString rather than asCanonical.
			return McRoeCheckUtils.checks(
					() -> McRoeCheckUtils.checks(() -> this.entryList.size() <= 1, () -> "Entry list size must be <= 1, is: " + this.entryList.size()),
					() -> McRoeCheckUtils.checks(this.entryList, t -> t.check(functionGroupDefinitionFunction, columnDefinitionFunction)),
					() -> McRoeCheckUtils.checks(() -> !this.entryGroupId.isDefined(), () -> "Entry group id must be undefined, is: '" + this.entryGroupId.asString() + "'"));
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.entryGroupId == null) ? 0 : this.entryGroupId.hashCode());
			result = prime * result + ((this.entryList == null) ? 0 : this.entryList.hashCode());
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
			final McEntryGroup other = (McEntryGroup)obj;
			if (this.entryGroupId == null) {
				if (other.entryGroupId != null) {
					return false;
				}
			} else if (!this.entryGroupId.equalsTS(other.entryGroupId)) {
				return false;
			}
			if (this.entryList == null) {
				if (other.entryList != null) {
					return false;
				}
			} else if (!this.entryList.equals(other.entryList)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Optional row window. When none is set, check does no row validation.
	 */
	private final MiOpt<McRowRange> rowRange;
	private final MiList<McEntryGroup> entryGroupList;

	/**
	 * The list is not null-checked element-wise beyond checkIsAllNotNull, and its size must be 0
	 * or 1.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.entryGroupList);
		McAssert.assertTrue(McAssert.checkIsAllNotNull(this.entryGroupList), "Entry group list must not contain null entry group elements");
		McAssert.assertTrue(McAssert.checkIsAllDifferent(this.entryGroupList), "Entry group list must not contain duplicates");
		// Size is tested by membership in the set {0, 1}. For example, a list of size 2 is not
		// contained and the assertion fails.
		McAssert.assertTrue(McTypeSafe.hashSet(0, 1).containsTS(this.entryGroupList.size()), "Entry group list size must be 0 or 1");
		return true;
	}

	/**
	 * The entry group list is stored as passed, without an unmodifiable wrapper.
	 */
	public McRowSelectionData(final MiOpt<McRowRange> rowRange, final MiList<McEntryGroup> entryGroupList) {
		this.rowRange = rowRange;
		this.entryGroupList = entryGroupList;
		assert invariant();
	}

	/**
	 * Convenience form: rows 1 through maxNoOfRecords with no filters. For example, 50 gives the
	 * window (1, 50).
	 */
	public McRowSelectionData(final int maxNoOfRecords) {
		McAssert.assertTrue(maxNoOfRecords >= 1, "maxNoOfRecords expected to be >= 1");
		this.rowRange = McOpt.opt(new McRowRange(1, maxNoOfRecords));
		this.entryGroupList = McTypeSafe.emptyList();
		assert invariant();
	}

	public MiOpt<McRowRange> getRowRange() {
		return this.rowRange;
	}

	public MiList<McEntryGroup> getEntryGroupList() {
		return this.entryGroupList;
	}

	/**
	 * Returns a new selection whose row count is capped by maxNoOfRecords. The current instance is
	 * left unchanged and the entry groups are reused.
	 */
	public McRowSelectionData recordLimit(final int maxNoOfRecords) {
		McAssert.assertTrue(maxNoOfRecords >= 1, "maxNoOfRecords expected to be >= 1");
		if (this.rowRange.isDefined()) {
			// Keeps the start and takes the smaller count. For example, window (5, 100) with limit
			// 20 becomes (5, 20), and with limit 200 stays (5, 100).
			return new McRowSelectionData(McOpt.opt(new McRowRange(this.rowRange.get().getRowStart(), Math.min(this.rowRange.get().getRowCount(), maxNoOfRecords))), this.entryGroupList);
		}
		// Without an existing window, the limit alone defines one starting at row 1. For example,
		// limit 20 gives (1, 20).
		return new McRowSelectionData(McOpt.opt(new McRowRange(1, maxNoOfRecords)), this.entryGroupList);
	}

	/**
	 * Entry point for message-based validation. The two lookup functions are passed unchanged down
	 * to every column entry.
	 */
	public MiList<String> check(
			final Function<MiOpt<Integer>, MiOpt<McFunctionGroupDefinitions.McFunctionGroupDefinition>> functionGroupDefinitionFunction,
			final Function<MiKey, MiOpt<McColumnDefinitions.McColumnDefinition>> columnDefinitionFunction) {
		// Row range messages come first, then messages from each entry group.
		return McRoeCheckUtils.checks(
				() -> this.rowRange.isDefined() ? this.rowRange.get().check() : McTypeSafe.<String> emptyList(),
				() -> McRoeCheckUtils.checks(this.entryGroupList, t -> t.check(functionGroupDefinitionFunction, columnDefinitionFunction)));
	}

	/**
	 * Hash mixes the entry group list first, then the row range.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.entryGroupList == null) ? 0 : this.entryGroupList.hashCode());
		result = prime * result + ((this.rowRange == null) ? 0 : this.rowRange.hashCode());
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
		// Exact class comparison. The class is final, so this only rejects other types.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McRowSelectionData other = (McRowSelectionData)obj;
		if (this.entryGroupList == null) {
			if (other.entryGroupList != null) {
				return false;
			}
		} else if (!this.entryGroupList.equals(other.entryGroupList)) {
			return false;
		}
		if (this.rowRange == null) {
			if (other.rowRange != null) {
				return false;
			}
		} else if (!this.rowRange.equals(other.rowRange)) {
			return false;
		}
		return true;
	}
}
