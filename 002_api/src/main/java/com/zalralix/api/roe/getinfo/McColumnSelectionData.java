/*
 * Holds a report's column selection: the ordered selected columns, each with an optional layout
 * and a subtotal flag, plus an optional sort-order list, an optional report title/header/footer
 * and optional export, paper and layout ids. Constructors store their arguments (the outer one
 * wraps lists as unmodifiable) and, only when Java assertions are enabled, run a private invariant
 * whose McAssert calls enforce structural rules. Semantic validation is separate: check methods
 * take a function that resolves a qualified column id to an optional column definition and return
 * error messages. The outer check delegates to each column, each sort-order column and the report
 * layout, then runs cross-column rules on subtotals and sort order. Lookup helpers search the
 * lists by id using equalsTS.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collections;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Root value object; the selection list order is significant, since the subtotal-ordering rule and
 * index-based lookup both depend on positions in it.
 */
public final class McColumnSelectionData extends McRoeBase {
	// Fields
	private final MiList<McColumnSelectionColumn> columnSelectionColumnList;
	/**
	 * None and a defined-but-empty list behave differently:
	 * checkColumnSortOrderColumnsNoSubTotalsAllowed rejects subtotals whenever the list is
	 * defined, even when it is empty.
	 */
	private final MiOpt<MiList<McColumnSortOrderColumn>> columnSortOrderColumnList;
	private final MiOpt<McReportLayout> reportLayout;
	/**
	 * These id strings are constrained only by the server-limit and no-ISO-control-character
	 * assertions in the outer invariant; check does not validate them.
	 */
	private final MiOpt<String> exportFormatId;
	private final MiOpt<String> paperFormatId;
	private final MiOpt<String> paperOrientationId;
	private final MiOpt<String> layoutId;

	// Inner class
	public static final class McColumnSelectionColumnLayout extends McRoeBase {
		/**
		 * Unit in which a column layout's width is expressed; a width is only valid together with
		 * one of these.
		 */
		public enum MeWidthType {
			CM, MM, INCH, POINTS, TEXTWIDTH;
			/**
			 * Matches the enum constant name exactly and case-sensitively, so "CM" yields CM while
			 * "cm" or " CM" throws; a null value matches nothing and also throws.
			 */
			public static MeWidthType stringToWidthType(String value) throws McCannotConstructWidthType {
				for (MeWidthType widthType : MeWidthType.values()) {
					if (widthType.name().equals(value)) {
						return widthType;
					}
				}
				throw new McCannotConstructWidthType("Could not convert string: " + value + " to MeWidthType");
			}
		}

		public enum MeAlignmentType {
			LEFT, CENTER, RIGHT;
			/**
			 * Same exact, case-sensitive name lookup as for width types; for example "Left"
			 * throws, "LEFT" yields LEFT.
			 */
			public static MeAlignmentType stringToAlignmentType(String value) throws McCannotConstructAligmentType {
				for (MeAlignmentType alignmentType : MeAlignmentType.values()) {
					if (alignmentType.name().equals(value)) {
						return alignmentType;
					}
				}
				throw new McCannotConstructAligmentType("Could not convert string: " + value + " to MeAlignmentType");
			}
		}

		/**
		 * Checked exception, so every caller of stringToWidthType must catch or declare it.
		 */
		public static final class McCannotConstructWidthType extends Exception {
			private static final long serialVersionUID = 3679002667985866858L;
			public McCannotConstructWidthType(String message) {
				super(message);
			}

			public McCannotConstructWidthType(Throwable t) {
				super(t);
			}
		}

		public static final class McCannotConstructAligmentType extends Exception {
			private static final long serialVersionUID = -2262410218961783498L;
			public McCannotConstructAligmentType(String message) {
				super(message);
			}

			public McCannotConstructAligmentType(Throwable t) {
				super(t);
			}
		}

		// Fields
		private final MiOpt<String> title;
		/**
		 * Must be non-negative when defined, and a defined width needs a defined width type.
		 */
		private final MiOpt<Double> width;
		private final MiOpt<MeWidthType> widthType;
		private final MiOpt<MeAlignmentType> alignment;

		// Invariant
		private boolean invariant() {
			McAssert.assertNotNull(this.title);
			McAssert.assertNotNull(this.width);
			McAssert.assertNotNull(this.widthType);
			McAssert.assertNotNull(this.alignment);

			// Title
			McRoeCheckUtils.assertServerLimited(this.title, "title");
			McRoeCheckUtils.assertNoISOControlCharacters(this.title, "title");
			// An empty string is not accepted as a defined title; callers wanting no title pass
			// none.
			McAssert.assertImply(
					this.title.isDefined(),
					() -> !this.title.get().isEmpty(),
					"Title, if defined, must be non-empty");

			// Width
			McAssert.assertImply(
					this.width.isDefined(),
					() -> this.width.get() >= 0,
					"Width, if defined, must be >= 0");
			// Only this direction is asserted; a width type without a width passes the invariant
			// but is reported by check.
			McAssert.assertImply(
					this.width.isDefined(),
					() -> this.widthType.isDefined(),
					"Width type, must be defined if width is defined");

			// Failures are raised by the McAssert calls above, so returning true lets the caller's
			// assert statement succeed whenever those calls pass.
			return true;
		}

		// Constructors
		public McColumnSelectionColumnLayout(
				MiOpt<String> title,
				MiOpt<Double> width,
				MiOpt<MeWidthType> widthType,
				MiOpt<MeAlignmentType> alignment) {
			this.title = title;
			this.width = width;
			this.widthType = widthType;
			this.alignment = alignment;
			// The invariant runs only when assertions are enabled (-ea); without them the
			// constructor accepts any arguments and check is the only validation.
			assert invariant();
		}

		public MiOpt<String> getTitle() {
			return this.title;
		}

		public MiOpt<Double> getWidth() {
			return this.width;
		}

		public MiOpt<MeWidthType> getWidthType() {
			return this.widthType;
		}

		public MiOpt<MeAlignmentType> getAlignment() {
			return this.alignment;
		}

		// Check
		public MiList<String> check() {
			return McRoeCheckUtils.checks(
					// Title
					() -> McRoeCheckUtils.checkServerLimited(this.title, "title"),
					() -> McRoeCheckUtils.checkNoISOControlCharacters(this.title, "title"),

					// Width
					() -> McRoeCheckUtils.checks(
							() -> {
								// Treats an undefined width as valid; for example width 2.5
								// passes, width -1.0 fails.
								if (this.width.isDefined()) {
									return this.width.get() >= 0;
								} else {
									return true;
								}
							},
							() -> "Width, if defined, must be >= 0, is: " + this.width.get()),
					() -> McRoeCheckUtils.checks(
							() -> {
								if (this.width.isDefined()) {
									return this.widthType.isDefined();
								} else {
									return true;
								}
							},
							() -> "Width is defined, but width type is not"),
					() -> McRoeCheckUtils.checks(
							() -> {
								// Width type without a width is reported here, making width and
								// width type all-or-nothing from check's point of view; for
								// example widthType CM with no width fails.
								if (this.widthType.isDefined()) {
									return this.width.isDefined();
								} else {
									return true;
								}
							},
							() -> "Width type is defined, but width is not"));
		}

		@Override
		public int hashCode() {
			// Standard 31-multiplier combination of all four fields with null treated as 0,
			// consistent with the fields compared in equals.
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.alignment == null ? 0 : this.alignment.hashCode());
			result = prime * result + (this.title == null ? 0 : this.title.hashCode());
			result = prime * result + (this.width == null ? 0 : this.width.hashCode());
			result = prime * result + (this.widthType == null ? 0 : this.widthType.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Requires the exact same runtime class and equal values in all four fields; null
			// fields compare equal only to null.
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McColumnSelectionColumnLayout other = (McColumnSelectionColumnLayout) obj;
			if (this.alignment == null) {
				if (other.alignment != null) {
					return false;
				}
			} else if (!this.alignment.equals(other.alignment)) {
				return false;
			}
			if (this.title == null) {
				if (other.title != null) {
					return false;
				}
			} else if (!this.title.equals(other.title)) {
				return false;
			}
			if (this.width == null) {
				if (other.width != null) {
					return false;
				}
			} else if (!this.width.equals(other.width)) {
				return false;
			}
			if (this.widthType == null) {
				if (other.widthType != null) {
					return false;
				}
			} else if (!this.widthType.equals(other.widthType)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * One entry in the sort-order list: a qualified column id plus ascending or descending
	 * direction.
	 */
	public static final class McColumnSortOrderColumn extends McRoeBase {
		public enum MeSortOrderType {
			ASCENDING, DESCENDING;
			public static MeSortOrderType stringToSortOrderType(String value) throws McCannotConstructSortOrderType {
				for (MeSortOrderType sortOrderType : MeSortOrderType.values()) {
					if (sortOrderType.name().equals(value)) {
						return sortOrderType;
					}
				}
				throw new McCannotConstructSortOrderType("Could not convert string: " + value + " to MeSortOrderType");
			}
		}

		public static final class McCannotConstructSortOrderType extends Exception {
			private static final long serialVersionUID = -6703280581015718382L;

			public McCannotConstructSortOrderType(String message) {
				super(message);
			}

			public McCannotConstructSortOrderType(Throwable t) {
				super(t);
			}
		}

		// Fields
		private final MiKey qualifiedColumnId;
		/**
		 * Never null once the invariant passes; with the id it forms the value used by equals, so
		 * two entries with the same id but different directions are not equal.
		 */
		private final MeSortOrderType sortOrder;

		// Invariant
		private boolean invariant() {
			// Both fields must be non-null and the id's canonical form must be non-empty.
			McAssert.assertNotNull(this.qualifiedColumnId);
			McAssert.assertNotNull(this.sortOrder);

			// Column id
			McAssert.assertFalse(this.qualifiedColumnId.asCanonical().isEmpty(), "Qualified column id must be non-empty");

			return true;
		}

		// Constructors
		public McColumnSortOrderColumn(MiKey qualifiedColumnId, MeSortOrderType sortOrder) {
			// Arguments are stored as given; the invariant below runs only with assertions
			// enabled.
			this.qualifiedColumnId = qualifiedColumnId;
			this.sortOrder = sortOrder;
			assert invariant();
		}

		public MiKey getQualifiedColumnId() {
			return this.qualifiedColumnId;
		}

		public MeSortOrderType getSortOrder() {
			return this.sortOrder;
		}

		// Check
		public MiList<String> check(Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
			// The only rule here is that the column id resolves to a definition; whether the
			// column is also selected is checked by the outer class.
			final MiOpt<McColumnDefinition> columnDefinition = columnDefinitionFunction.apply(getQualifiedColumnId());
			// exists
			return McRoeCheckUtils.checks(
					() -> {
						return columnDefinition.isDefined();
					},
					() -> {
						return "Undefined column sort order data column: '"
								+ getQualifiedColumnId().asCanonical()
								+ "'";
					});
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Combines the id hash and the enum hash; the enum's hash is identity-based, so it is
			// stable only within one JVM run.
			result = prime * result + (this.qualifiedColumnId == null ? 0 : this.qualifiedColumnId.hashCode());
			result = prime * result + (this.sortOrder == null ? 0 : this.sortOrder.hashCode());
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
			final McColumnSortOrderColumn other = (McColumnSortOrderColumn) obj;
			if (this.qualifiedColumnId == null) {
				if (other.qualifiedColumnId != null) {
					return false;
				}
			} else if (!this.qualifiedColumnId.equalsTS(other.qualifiedColumnId)) {
				return false;
			}
			// Enum constants are singletons, so identity comparison is enough for the direction.
			if (this.sortOrder != other.sortOrder) {
				return false;
			}
			return true;
		}
	}

	/**
	 * One selected column: its qualified id, an optional presentation layout and whether subtotals
	 * are produced for it.
	 */
	public static final class McColumnSelectionColumn extends McRoeBase {
		// Fields
		private final MiOpt<McColumnSelectionColumnLayout> columnSelectionColumnLayout;
		private final MiKey qualifiedColumnId;
		/**
		 * May only be true for key columns; check and the outer subtotal checks enforce this
		 * against the column definitions.
		 */
		private final boolean subTotal;

		// Invariant
		private boolean invariant() {
			// The layout must be a non-null MiOpt and the id's canonical form non-empty; the
			// layout itself is validated by its own constructor and check.
			McAssert.assertNotNull(this.columnSelectionColumnLayout);
			McAssert.assertNotNull(this.qualifiedColumnId);

			// Column id
			McAssert.assertFalse(this.qualifiedColumnId.asCanonical().isEmpty(), "Qualified column id must be non-empty");

			return true;
		}

		// Constructors
		public McColumnSelectionColumn(
				MiOpt<McColumnSelectionColumnLayout> columnLayout,
				MiKey qualifiedColumnId,
				boolean subTotal) {
			this.columnSelectionColumnLayout = columnLayout;
			this.qualifiedColumnId = qualifiedColumnId;
			this.subTotal = subTotal;
			assert invariant();
		}

		// Get methods
		public MiOpt<McColumnSelectionColumnLayout> getColumnSelectionColumnLayout() {
			return this.columnSelectionColumnLayout;
		}

		public MiKey getQualifiedColumnId() {
			return this.qualifiedColumnId;
		}

		public boolean isSubTotal() {
			return this.subTotal;
		}

		// Check
		public MiList<String> check(Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
			// The definition is resolved once and shared by the checks below, which need it for
			// both the existence and the key/value test.
			final MiOpt<McColumnDefinition> columnDefinition = columnDefinitionFunction.apply(getQualifiedColumnId());
			return McRoeCheckUtils.checks(
					// exists
					() -> McRoeCheckUtils.checks(
							() -> {
								return columnDefinition.isDefined();
							},
							() -> {
								return "Undefined column selection data column: '"
										+ getQualifiedColumnId().asCanonical()
										+ "'";
							}),

					// sub totals can only be used on key columns
					() -> McRoeCheckUtils.checks(
							() -> {
								// A key column may have subtotals or not; a value column passes
								// only when subTotal is false, so a value column with subTotal
								// true produces the message below.
								if (columnDefinition.get().isKey()) {
									return true;
								}
								// non key column, not allowed to use subtotals
								return !isSubTotal();
							},
							() -> {
								return "Non key column selection data column: '"
										+ getQualifiedColumnId().asCanonical()
										+ "' marked as using sub totals";
							}),
					// check column layout
					() -> {
						// Appends the layout's own messages when a layout is present; with no
						// layout nothing is added.
						return this.columnSelectionColumnLayout.mapElse(
								t -> t.check(),
								McTypeSafe.<String> emptyList());
					});
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.columnSelectionColumnLayout == null ? 0 : this.columnSelectionColumnLayout.hashCode());
			result = prime * result + (this.qualifiedColumnId == null ? 0 : this.qualifiedColumnId.hashCode());
			// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
			result = prime * result + (this.subTotal ? 1231 : 1237);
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
			final McColumnSelectionColumn other = (McColumnSelectionColumn) obj;
			if (this.columnSelectionColumnLayout == null) {
				if (other.columnSelectionColumnLayout != null) {
					return false;
				}
			} else if (!this.columnSelectionColumnLayout.equals(other.columnSelectionColumnLayout)) {
				return false;
			}
			// Qualified ids are compared with equalsTS rather than equals.
			if (this.qualifiedColumnId == null) {
				if (other.qualifiedColumnId != null) {
					return false;
				}
			} else if (!this.qualifiedColumnId.equalsTS(other.qualifiedColumnId)) {
				return false;
			}
			if (this.subTotal != other.subTotal) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Optional report title, header and footer text; each, when defined, must be non-empty and
	 * free of ISO control characters.
	 */
	public static final class McReportLayout extends McRoeBase {
		private final MiOpt<String> title;
		private final MiOpt<String> header;
		private final MiOpt<String> footer;

		// Invariant
		private boolean invariant() {
			McAssert.assertNotNull(this.title);
			McAssert.assertNotNull(this.header);
			McAssert.assertNotNull(this.footer);

			// Checks
			McRoeCheckUtils.assertNoISOControlCharacters(this.title, "title");
			McRoeCheckUtils.assertNoISOControlCharacters(this.header, "header");
			McRoeCheckUtils.assertNoISOControlCharacters(this.footer, "footer");

			// Empty strings are rejected for all three texts; none is the way to omit one.
			McAssert.assertImply(
					this.title.isDefined(),
					() -> !this.title.get().isEmpty(),
					"Title, if defined, must be non-empty");

			McAssert.assertImply(
					this.header.isDefined(),
					() -> !this.header.get().isEmpty(),
					"Header, if defined, must be non-empty");

			McAssert.assertImply(
					this.footer.isDefined(),
					() -> !this.footer.get().isEmpty(),
					"Footer, if defined, must be non-empty");

			return true;
		}

		// Constructors
		public McReportLayout(MiOpt<String> title, MiOpt<String> header, MiOpt<String> footer) {
			this.title = title;
			this.header = header;
			this.footer = footer;
			assert invariant();
		}

		public MiOpt<String> getTitle() {
			return this.title;
		}

		public MiOpt<String> getHeader() {
			return this.header;
		}

		public MiOpt<String> getFooter() {
			return this.footer;
		}

		// Check
		public MiList<String> check() {
			// Reports, for each of title, header and footer, an empty defined value, a value
			// exceeding the server limit and ISO control characters, using the field name in the
			// message.
			return McRoeCheckUtils.checks(
					// title
					() -> McRoeCheckUtils.checks(
							() -> {
								if (this.title.isDefined()) {
									return !this.title.get().isEmpty();
								} else {
									return true;
								}
							},
							() -> "Title is defined but empty"),
					() -> McRoeCheckUtils.checkServerLimited(this.title, "title"),
					() -> McRoeCheckUtils.checkNoISOControlCharacters(this.title, "title"),

					// header
					() -> McRoeCheckUtils.checks(
							() -> {
								if (this.header.isDefined()) {
									return !this.header.get().isEmpty();
								} else {
									return true;
								}
							},
							() -> "Header is defined but empty"),
					() -> McRoeCheckUtils.checkServerLimited(this.header, "header"),
					() -> McRoeCheckUtils.checkNoISOControlCharacters(this.header, "header"),

					// footer
					() -> McRoeCheckUtils.checks(
							() -> {
								if (this.footer.isDefined()) {
									return !this.footer.get().isEmpty();
								} else {
									return true;
								}
							},
							() -> "Footer is defined but empty"),
					() -> McRoeCheckUtils.checkServerLimited(this.footer, "footer"),
					() -> McRoeCheckUtils.checkNoISOControlCharacters(this.footer, "footer"));
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.footer == null ? 0 : this.footer.hashCode());
			result = prime * result + (this.header == null ? 0 : this.header.hashCode());
			result = prime * result + (this.title == null ? 0 : this.title.hashCode());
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
			final McReportLayout other = (McReportLayout) obj;
			if (this.footer == null) {
				if (other.footer != null) {
					return false;
				}
			} else if (!this.footer.equals(other.footer)) {
				return false;
			}
			if (this.header == null) {
				if (other.header != null) {
					return false;
				}
			} else if (!this.header.equals(other.header)) {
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

	// Invariant
	private boolean invariant() {
		// Checks
		McAssert.assertNotNull(this.columnSelectionColumnList);
		// Only the selection list and report layout are asserted non-null; the four id strings are
		// checked for length and control characters.
		McAssert.assertNotNull(this.reportLayout);

		// Each optional id, when defined, must fit the server limit and contain no ISO control
		// characters.
		McRoeCheckUtils.assertServerLimited(this.exportFormatId, "exportFormatId");
		McRoeCheckUtils.assertNoISOControlCharacters(this.exportFormatId, "exportFormatId");

		McRoeCheckUtils.assertServerLimited(this.paperFormatId, "paperFormatId");
		McRoeCheckUtils.assertNoISOControlCharacters(this.paperFormatId, "paperFormatId");

		McRoeCheckUtils.assertServerLimited(this.paperOrientationId, "paperOrientationId");
		McRoeCheckUtils.assertNoISOControlCharacters(this.paperOrientationId, "paperOrientationId");

		McRoeCheckUtils.assertServerLimited(this.layoutId, "layoutId");
		McRoeCheckUtils.assertNoISOControlCharacters(this.layoutId, "layoutId");

		return true;
	}

	// Constructors
	public McColumnSelectionData() {
		// Produces an empty selection with every optional part absent; check on it reports that
		// the number of selected columns must be > 0.
		this(
				McTypeSafe.<McColumnSelectionColumn> emptyList(),
				McOpt.<MiList<McColumnSortOrderColumn>> none(),
				McOpt.<McReportLayout> none(),
				McOpt.<String> none(),
				McOpt.<String> none(),
				McOpt.<String> none(),
				McOpt.<String> none());
	}

	/**
	 * The selection list and, when present, the sort-order list are wrapped unmodifiable so
	 * callers cannot change this object's lists through the getters.
	 */
	public McColumnSelectionData(
			MiList<McColumnSelectionColumn> columnSelectionColumnList,
			MiOpt<MiList<McColumnSortOrderColumn>> columnSortOrderColumnList,
			MiOpt<McReportLayout> reportLayout,
			MiOpt<String> exportFormatId,
			MiOpt<String> paperFormatId,
			MiOpt<String> paperOrientationId,
			MiOpt<String> layoutId) {
		// Wrapping happens before the invariant, so the invariant and every later method see the
		// wrapped list.
		this.columnSelectionColumnList = McTypeSafe.unmodifiableList(columnSelectionColumnList);
		// Maps only the defined case; a none stays none, so the none/empty distinction is kept.
		this.columnSortOrderColumnList = columnSortOrderColumnList.map(csocl -> McTypeSafe.unmodifiableList(csocl));
		this.reportLayout = reportLayout;
		this.exportFormatId = exportFormatId;
		this.paperFormatId = paperFormatId;
		this.paperOrientationId = paperOrientationId;
		this.layoutId = layoutId;
		assert invariant();
	}

	// Get methods
	public MiList<McColumnSelectionColumn> getColumnSelectionColumnList() {
		return this.columnSelectionColumnList;
	}

	public MiOpt<MiList<McColumnSortOrderColumn>> getColumnSortOrderColumnList() {
		return this.columnSortOrderColumnList;
	}

	public MiOpt<McReportLayout> getReportLayout() {
		return this.reportLayout;
	}

	public MiOpt<String> getExportFormatId() {
		return this.exportFormatId;
	}

	public MiOpt<String> getPaperFormatId() {
		return this.paperFormatId;
	}

	public MiOpt<String> getPaperOrientationId() {
		return this.paperOrientationId;
	}

	public MiOpt<String> getLayoutId() {
		return this.layoutId;
	}

	// Operations
	public int getNoOfColumnsSelected() {
		// Counts entries including duplicates; the same id selected twice counts as 2.
		return this.columnSelectionColumnList.size();
	}

	/**
	 * Returns the entry at qualifiedColumnIdIndex only if its id equals qualifiedColumnId; for a
	 * list [A, B, A], (A, 2) returns the third entry, (A, 1) returns none.
	 */
	public MiOpt<McColumnSelectionColumn> getColumnSelectionColumn(MiKey qualifiedColumnId, int qualifiedColumnIdIndex) {
		// The index must lie within the selection list, so an out-of-range index is an assertion
		// failure rather than a none result.
		McAssert.assertTrue(qualifiedColumnIdIndex >= 0, "'qualifiedColumnId' must be >= 0");
		McAssert.assertTrue(
				qualifiedColumnIdIndex < this.columnSelectionColumnList.size(),
				"'qualifiedColumnId' must be < " + this.columnSelectionColumnList.size() + " is: " + qualifiedColumnIdIndex);

		// search
		for (int i = 0; i < this.columnSelectionColumnList.size(); i++) {
			final McColumnSelectionColumn columnSelectionColumn = this.columnSelectionColumnList.get(i);
			if (columnSelectionColumn.getQualifiedColumnId().equalsTS(qualifiedColumnId)) {
				// Matching by both id and position distinguishes repeated selections of the same
				// id.
				if (i == qualifiedColumnIdIndex) {
					return McOpt.<McColumnSelectionColumn> opt(columnSelectionColumn);
				}
			}
		}

		// Reached when the entry at the given index has a different id.
		return McOpt.<McColumnSelectionColumn> none();
	}

	/**
	 * Returns the first sort-order entry whose id matches; none when the list is absent, empty or
	 * has no match.
	 */
	public MiOpt<McColumnSortOrderColumn> getColumnSortOrderColumn(MiKey qualifiedColumnId) {
		if (this.columnSortOrderColumnList.isDefined()) {
			// search
			for (int i = 0; i < this.columnSortOrderColumnList.get().size(); i++) {
				final McColumnSortOrderColumn columnSortOrderColumn = this.columnSortOrderColumnList.get().get(i);
				if (columnSortOrderColumn.getQualifiedColumnId().equalsTS(qualifiedColumnId)) {
					return McOpt.<McColumnSortOrderColumn> opt(columnSortOrderColumn);
				}
			}
		}
		return McOpt.<McColumnSortOrderColumn> none();
	}

	/**
	 * Gives the position in the sort-order list, which is the sort priority; for a list [B desc, A
	 * asc], A yields 1 and C yields none.
	 */
	public MiOpt<Integer> getColumnSortOrderColumnSortOrderIndex(MiKey qualifiedColumnId) {
		if (this.columnSortOrderColumnList.isDefined()) {
			// search
			for (int i = 0; i < this.columnSortOrderColumnList.get().size(); i++) {
				final McColumnSortOrderColumn columnSortOrderColumn = this.columnSortOrderColumnList.get().get(i);
				if (columnSortOrderColumn.getQualifiedColumnId().equalsTS(qualifiedColumnId)) {
					return McOpt.<Integer> opt(i);
				}
			}
		}
		return McOpt.<Integer> none();
	}

	/**
	 * Set of selected ids; duplicates collapse and order is lost, so [A, B, A] yields {A, B}.
	 */
	public MiSet<MiKey> getQualifiedColumnIds() {
		return McTypeSafe.createHashSet(
				this.columnSelectionColumnList
						.stream()
						.map(t -> t.getQualifiedColumnId())
						.collect(Collectors.<MiKey> toSet()));
	}

	/**
	 * Ids in selection order with duplicates kept, so [A, B, A] yields [A, B, A].
	 */
	public MiList<MiKey> getQualifiedColumnIdsOrdered() {
		return McTypeSafe.createArrayList(
				this.columnSelectionColumnList
						.stream()
						.map(t -> t.getQualifiedColumnId())
						.collect(Collectors.<MiKey> toList()));
	}

	// Check
	private MiList<String> checkSubTotalsOrdering(Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
		// key columns using sub totals must be in front of value columns
		for (int i = 0; i < this.columnSelectionColumnList.size(); i++) {
			// get column i
			final MiOpt<McColumnDefinition> columnDefinitionI = columnDefinitionFunction.apply(this.columnSelectionColumnList.get(i).getQualifiedColumnId());
			// The assertions in the subtotal checks require every selected id to resolve to a
			// definition; the per-column checks report unresolved ids.
			McAssert.assertTrue(columnDefinitionI.isDefined(), "'columnDefinitionI' is undefined"); // checked before

			// if value column
			if (!columnDefinitionI.get().isKey()) {
				// now check no more key columns that uses sub total
				for (int j = i + 1; j < this.columnSelectionColumnList.size(); j++) {
					// get column j
					final McColumnSelectionColumn columnSelectionColumnJ = this.columnSelectionColumnList.get(j);
					// Scans only the columns after the first value column; key columns before it
					// may carry subtotals freely.
					final MiOpt<McColumnDefinition> columnDefinitionJ = columnDefinitionFunction.apply(columnSelectionColumnJ.getQualifiedColumnId());
					McAssert.assertTrue(columnDefinitionJ.isDefined(), "'columnDefinitionJ' is undefined"); // checked before
					if (columnDefinitionJ.get().isKey()) {
						// For [K1 sub, V1, K2 sub] this returns an error naming K2; for [K1 sub,
						// K2 sub, V1] nothing is reported.
						if (columnSelectionColumnJ.isSubTotal()) {
							// key column uses sub total after a value column
							return McTypeSafe.arrayList(
									"Key column that is sub total after first value column, qualified column id is: "
											+ this.columnSelectionColumnList.get(j).getQualifiedColumnId().asCanonical());
						}
					}
				}
				// all checks completed
				break;
			}
		}
		// The break above ends the scan after the first value column, so only one message, for the
		// first offending key column, is ever returned.
		return McTypeSafe.emptyList(); // success
	}

	/**
	 * Any subtotal column needs at least one value column somewhere in the selection; for [K1 sub,
	 * K2] the message names K1, while [K1 sub, V1] passes.
	 */
	private MiList<String> checkSubTotalsAtLeastOneValueRequired(Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
		// key columns with subTotals require at least one value column
		for (int i = 0; i < this.columnSelectionColumnList.size(); i++) {
			// Only subtotal columns trigger the scan, so a selection of key columns without
			// subtotals passes even with no value column.
			if (this.columnSelectionColumnList.get(i).isSubTotal()) {
				// get column i
				final MiOpt<McColumnDefinition> columnDefinitionI = columnDefinitionFunction.apply(this.columnSelectionColumnList.get(i).getQualifiedColumnId());
				McAssert.assertTrue(columnDefinitionI.isDefined(), "'columnDefinitionI' is undefined"); // checked before

				// The inner scan stops as soon as a value column is found, via the loop condition.
				boolean valueColumnFound = false;
				// now check if a value column is found
				for (int j = 0; j < this.columnSelectionColumnList.size() && !valueColumnFound; j++) {
					// get column j
					final McColumnSelectionColumn columnSelectionColumnJ = this.columnSelectionColumnList.get(j);
					final MiOpt<McColumnDefinition> columnDefinitionJ = columnDefinitionFunction.apply(columnSelectionColumnJ.getQualifiedColumnId());
					McAssert.assertTrue(columnDefinitionJ.isDefined(), "'columnDefinitionJ' is undefined"); // checked before
					// Value columns are those whose definition is not a key.
					if (!columnDefinitionJ.get().isKey()) {
						// found
						valueColumnFound = true;
					}
				}
				// The first subtotal column without any value column ends the check with one
				// message.
				if (!valueColumnFound) {
					// no value column found
					return McTypeSafe.arrayList("Key column that is sub total, but no value columns available:"
							+ this.columnSelectionColumnList.get(i).getQualifiedColumnId().asCanonical());
				}
			}
		}
		return McTypeSafe.emptyList(); // success
	}

	/**
	 * Reports the first subtotal column whose definition is not a key; this overlaps the
	 * per-column check in McColumnSelectionColumn.
	 */
	private MiList<String> checkSubTotalsNoValueSubTotalsAllowed(Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
		// if value column then it is not allowed to use sub totals
		for (int i = 0; i < this.columnSelectionColumnList.size(); i++) {
			if (this.columnSelectionColumnList.get(i).isSubTotal()) {
				// get column i
				final MiOpt<McColumnDefinition> columnDefinitionI = columnDefinitionFunction.apply(this.columnSelectionColumnList.get(i).getQualifiedColumnId());
				McAssert.assertTrue(columnDefinitionI.isDefined(), "'columnDefinitionI' is undefined"); // checked before

				// For [K1 sub, V1 sub] the message names V1.
				if (!columnDefinitionI.get().isKey()) {
					// found
					return McTypeSafe.arrayList("Value column that is sub total:"
							+ this.columnSelectionColumnList.get(i).getQualifiedColumnId().asCanonical());
				}
			}
		}
		return McTypeSafe.emptyList(); // success
	}

	/**
	 * Every sort-order id must also be selected; skipped when the sort-order list is absent or
	 * empty.
	 */
	private MiList<String> checkColumnSortOrderColumnsNoNonSelectedAllowed() {
		if (this.columnSortOrderColumnList.isDefined() && !this.columnSortOrderColumnList.get().isEmpty()) {
			final MiSet<MiKey> selectedColumnSelectionDataColumns =
				McTypeSafe.<MiKey> convertSet(this.columnSelectionColumnList
						.stream()
						.<MiKey> map(csc -> csc.getQualifiedColumnId())
						.collect(Collectors.<MiKey> toSet()));
			final MiSet<MiKey> selectedSortOrderColumns =
				McTypeSafe.<MiKey> convertSet(this.columnSortOrderColumnList
						.get()
						.stream()
						.<MiKey> map(csoc -> csoc.getQualifiedColumnId())
						.collect(Collectors.<MiKey> toSet()));

			// Copies the sort-order ids so removing the selected ones leaves only the unselected
			// ids.
			final MiSet<MiKey> nonSelectedSortOrderColumns = McTypeSafe.<MiKey> hashSet(selectedSortOrderColumns);
			// For selected {A, B} and sort-order {B, C} this leaves {C}.
			nonSelectedSortOrderColumns.removeAllTS(selectedColumnSelectionDataColumns);

			// Ids are listed quoted and comma-separated, in set iteration order, for example 'C'.
			if (!nonSelectedSortOrderColumns.isEmpty()) {
				return McTypeSafe.arrayList("Non selected column sort order column(s) found: " + nonSelectedSortOrderColumns
						.stream()
						.map(dcsoc -> "'" + dcsoc.asString() + "'")
						.collect(Collectors.joining(",")));
			}
		}
		return McTypeSafe.emptyList(); // success
	}

	/**
	 * Flags entries that appear more than once in the sort-order list by equals, which compares id
	 * and direction.
	 */
	private MiList<String> checkColumnSortOrderColumnsNoDuplicatesAllowed() {
		if (this.columnSortOrderColumnList.isDefined()) {
			// Collections.frequency counts equal entries; [A asc, A asc] is flagged as A, while [A
			// asc, A desc] is not, because the directions differ.
			final MiSet<MiKey> duplicatedColumnSortOrderColumns =
				McTypeSafe.<MiKey> convertSet(this.columnSortOrderColumnList
						.get()
						.stream()
						.filter(i -> Collections.<McColumnSortOrderColumn> frequency(this.columnSortOrderColumnList.get(), i) > 1)
						.<MiKey> map(csoc -> csoc.getQualifiedColumnId())
						.collect(Collectors.<MiKey> toSet()));
			// The collected ids form a set, so each duplicated id is named once however many times
			// it repeats.
			if (!duplicatedColumnSortOrderColumns.isEmpty()) {
				return McTypeSafe.arrayList("Duplicate column sort order column(s) found: " + duplicatedColumnSortOrderColumns
						.stream()
						.map(dcsoc -> "'" + dcsoc.asString() + "'")
						.collect(Collectors.joining(",")));
			}
		}
		return McTypeSafe.emptyList(); // success
	}

	/**
	 * Sort order and subtotals exclude each other: once a sort-order list is defined, even empty,
	 * any subtotal column is reported.
	 */
	private MiList<String> checkColumnSortOrderColumnsNoSubTotalsAllowed() {
		if (this.columnSortOrderColumnList.isDefined()) {
			// distinct keeps each subtotal id once even if the same column is selected twice.
			final MiList<MiKey> subTotalledColumnSelectionColumns =
				McTypeSafe.<MiKey> convertList(this.columnSelectionColumnList
						.stream()
						.filter(csc -> csc.isSubTotal())
						.<MiKey> map(csc -> csc.getQualifiedColumnId())
						.distinct()
						.collect(Collectors.<MiKey> toList()));
			// For a defined sort-order list and selection [K1 sub, V1] the message names 'K1'.
			if (!subTotalledColumnSelectionColumns.isEmpty()) {
				return McTypeSafe.arrayList("Column sort order column(s) not allowed because of subtotals for: " + subTotalledColumnSelectionColumns
						.stream()
						.map(dcsoc -> "'" + dcsoc.asString() + "'")
						.collect(Collectors.joining(",")));
			}
		}
		return McTypeSafe.emptyList(); // success
	}

	/**
	 * Combines all rules into one list of messages; an empty result means the selection passed
	 * every rule here.
	 */
	public MiList<String> check(Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
		return McRoeCheckUtils.checks(

				// number of columns must be > 0
				() -> McRoeCheckUtils.checks(
						() -> {
							// An empty selection is invalid, which makes the default constructor's
							// result fail this check.
							return this.columnSelectionColumnList.size() > 0;
						},
						() -> {
							return "Number of columns selected must be > 0";
						}),

				// check columns
				() -> McRoeCheckUtils.checks(this.columnSelectionColumnList, t -> t.check(columnDefinitionFunction)),

				// check column sort order columns
				() -> McRoeCheckUtils.checks(this.columnSortOrderColumnList, t -> t.check(columnDefinitionFunction)),

				// now check sub totals
				() -> checkSubTotalsOrdering(columnDefinitionFunction),
				() -> checkSubTotalsAtLeastOneValueRequired(columnDefinitionFunction),
				() -> checkSubTotalsNoValueSubTotalsAllowed(columnDefinitionFunction),

				// now check sort order columns
				() -> checkColumnSortOrderColumnsNoNonSelectedAllowed(),
				() -> checkColumnSortOrderColumnsNoDuplicatesAllowed(),
				() -> checkColumnSortOrderColumnsNoSubTotalsAllowed(),

				// check report layout
				() -> {
					// The report layout contributes its messages only when present.
					return this.reportLayout.mapElse(
							t -> t.check(),
							McTypeSafe.<String> emptyList());
				});
	}

	@Override
	public int hashCode() {
		// Combines all seven fields with the 31-multiplier scheme; the unmodifiable wrappers'
		// hashes take part through the list fields.
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.columnSelectionColumnList == null ? 0 : this.columnSelectionColumnList.hashCode());
		result = prime * result + (this.columnSortOrderColumnList == null ? 0 : this.columnSortOrderColumnList.hashCode());
		result = prime * result + (this.exportFormatId == null ? 0 : this.exportFormatId.hashCode());
		result = prime * result + (this.layoutId == null ? 0 : this.layoutId.hashCode());
		result = prime * result + (this.paperFormatId == null ? 0 : this.paperFormatId.hashCode());
		result = prime * result + (this.paperOrientationId == null ? 0 : this.paperOrientationId.hashCode());
		result = prime * result + (this.reportLayout == null ? 0 : this.reportLayout.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares all seven fields; the selection list comparison depends on order, so the same
		// columns in a different order are not equal.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McColumnSelectionData other = (McColumnSelectionData) obj;
		if (this.columnSelectionColumnList == null) {
			if (other.columnSelectionColumnList != null) {
				return false;
			}
		} else if (!this.columnSelectionColumnList.equals(other.columnSelectionColumnList)) {
			return false;
		}
		if (this.columnSortOrderColumnList == null) {
			if (other.columnSortOrderColumnList != null) {
				return false;
			}
		} else if (!this.columnSortOrderColumnList.equals(other.columnSortOrderColumnList)) {
			return false;
		}
		if (this.exportFormatId == null) {
			if (other.exportFormatId != null) {
				return false;
			}
		} else if (!this.exportFormatId.equals(other.exportFormatId)) {
			return false;
		}
		if (this.layoutId == null) {
			if (other.layoutId != null) {
				return false;
			}
		} else if (!this.layoutId.equals(other.layoutId)) {
			return false;
		}
		if (this.paperFormatId == null) {
			if (other.paperFormatId != null) {
				return false;
			}
		} else if (!this.paperFormatId.equals(other.paperFormatId)) {
			return false;
		}
		if (this.paperOrientationId == null) {
			if (other.paperOrientationId != null) {
				return false;
			}
		} else if (!this.paperOrientationId.equals(other.paperOrientationId)) {
			return false;
		}
		if (this.reportLayout == null) {
			if (other.reportLayout != null) {
				return false;
			}
		} else if (!this.reportLayout.equals(other.reportLayout)) {
			return false;
		}
		// Reached only when every field compared equal.
		return true;
	}
}
