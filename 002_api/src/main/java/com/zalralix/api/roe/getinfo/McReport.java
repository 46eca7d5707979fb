/*
 * Holds an immutable report: its template id, optional report id, help, properties, column, row
 * and streaming selections, and the definitions those selections refer to. The constructor stores
 * every part and, when Java assertions are enabled, runs invariant, which checks the column
 * indices used by the selection setups against the definitions and checks that each setup points
 * back to this very definitions instance. The lookup methods delegate to the definitions when
 * present and otherwise fall back to an empty result. check validates a fully set-up report by
 * running the combined column and row checks, then the column, row and streaming selection checks,
 * and returns problems as message strings.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElement;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElementColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElementGroup;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.McColumnGroupElementSeparator;
import com.zalralix.api.roe.getinfo.McColumnSelectionSetup.MiColumnGroupElementVisitor;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions.McFunctionGroupDefinition;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McRowRange;
import com.zalralix.api.roe.getinfo.McSearchDefinitions.McSearchDefinition;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.api.roe.utils.McRoeIdUtils.McRunId;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptionalContent;
import com.zalralix.util.MiReference;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class McReport extends McRoeBase implements MiReport {

	private final MiOpt<McHelp> help;
	private final MiOpt<McProperties> properties;

	private final MiOpt<McColumnSelection> columnSelection;
	private final MiOpt<McRowSelection> rowSelection;
	private final MiOpt<McStreamingSelection> streamingSelection;

	private final MiOpt<McDefinitions> definitions;
	/**
	 * The only part not wrapped in MiOpt, so every report has a template id even when it has no
	 * report id.
	 */
	private final McRoeIdUtils.McReportTemplateId reportTemplateId;
	private final MiOpt<McRoeIdUtils.McReportId> reportId;

	public McReport(final McRoeIdUtils.McReportTemplateId reportTemplateId, final MiOpt<McRoeIdUtils.McReportId> reportId,
			final MiOpt<McHelp> help, final MiOpt<McProperties> properties,
			final MiOpt<McColumnSelection> columnSelection, final MiOpt<McRowSelection> rowSelection, final MiOpt<McStreamingSelection> streamingSelection,
			final MiOpt<McDefinitions> definitions) {
		this.reportTemplateId = reportTemplateId;
		this.reportId = reportId;
		this.help = help;
		this.properties = properties;
		this.columnSelection = columnSelection;
		this.rowSelection = rowSelection;
		this.streamingSelection = streamingSelection;
		this.definitions = definitions;
		// The assert evaluates invariant only when the JVM runs with assertions enabled; invariant
		// returns true, so problems are reported through the McAssert calls inside it rather than
		// by the assert itself.
		assert (invariant());
	}

	/**
	 * Flattens one column group element tree in pre-order: a column or separator yields only
	 * itself, and a group yields itself followed by all its descendants, so a group G holding
	 * column C1 and group H with column C2 yields G, C1, H, C2.
	 */
	private static Stream<McColumnGroupElement> columnGroupElements(final McColumnGroupElement columnGroupElement)
	{
		return columnGroupElement.accept(new MiColumnGroupElementVisitor<Stream<McColumnGroupElement>>()
		{

			@Override
			public Stream<McColumnGroupElement> visit(final McColumnGroupElementColumn columnGroupElementColumn)
			{
				return Stream.of(columnGroupElementColumn);
			}

			@Override
			public Stream<McColumnGroupElement> visit(final McColumnGroupElementGroup columnGroupElementGroup)
			{
				// The group is emitted before its children, and the recursion through
				// McReport::columnGroupElements reaches any nesting depth.
				return Stream.concat(
					Stream.of(columnGroupElement),
					columnGroupElementGroup.getColumnGroupElementList()
						.stream()
						.flatMap(McReport::columnGroupElements));
			}

			@Override
			public Stream<McColumnGroupElement> visit(final McColumnGroupElementSeparator columnGroupElementSeparator)
			{
				return Stream.of(columnGroupElementSeparator);
			}
		});
	}

	/**
	 * Cross-checks the selection setups against the definitions; when definitions are absent, only
	 * the non-null checks apply.
	 */
	private boolean invariant() {
		// nonNulls
		McAssert.assertNotNull(this.help);
		McAssert.assertNotNull(this.properties);
		McAssert.assertNotNull(this.columnSelection);
		McAssert.assertNotNull(this.rowSelection);
		McAssert.assertNotNull(this.definitions);
		McAssert.assertNotNull(this.reportTemplateId);
		McAssert.assertNotNull(this.reportId);

		// Column definition indices
		if(this.definitions.isDefined())
		{
			// Collects the index of every known column definition so that the setups' references
			// can be compared with it.
			final Set<Integer> knownColumnIndices = this.definitions.get().getColumnDefinitions()
				.getColumnDefinitionList()
				.stream()
				.map(McColumnDefinition::getColumnDefinitionIndex)
		    .collect(Collectors.toSet());

			if(this.columnSelection.isDefined() &&
				this.columnSelection.get().getSetup().isDefined())
			{
				final McColumnSelectionSetup columnSelectionSetup
					= this.columnSelection.get().getSetup().get();

				// Walks every column group element tree of the column setup, keeps only column
				// elements (getAs is empty for groups and separators), and gathers their indices;
				// with known indices {0,1,2}, a used set {0,2} passes and {3} does not.
				final Set<Integer> usedColumnDefinitionIndices
					= columnSelectionSetup.getColumnGroupElementList()
						.stream()
		        .flatMap(McReport::columnGroupElements)
		        .map(f -> f.getAs(McColumnGroupElementColumn.class))
		        .filter(MiOptionalContent::isDefined)
		        .map(MiReference::get)
		        .map(McColumnGroupElementColumn::getColumnDefinitionIndex)
		        .collect(Collectors.toSet());

				McAssert.assertTrue(knownColumnIndices.containsAll(usedColumnDefinitionIndices),
					"Unknown column definition indices were found");
			}

			if(this.rowSelection.isDefined() &&
				this.rowSelection.get().getSetup().isDefined())
			{
				final McRowSelectionSetup rowSelectionSetup =
						this.rowSelection.get().getSetup().get();

				// The same walk runs over the element lists of all dynamic column group
				// definitions of the row setup, but here the used set must equal the known set, so
				// known {0,1,2} with used {0,2} does not pass.
				final Set<Integer> usedColumnDefinitionIndices
					= rowSelectionSetup.getDynamicColumnGroupDefinitionList()
						.stream()
		        .flatMap(f -> f.getColumnGroupElementList().stream())
		        .flatMap(McReport::columnGroupElements)
		        .map(f -> f.getAs(McColumnGroupElementColumn.class))
		        .filter(MiOptionalContent::isDefined)
		        .map(MiReference::get)
		        .map(McColumnGroupElementColumn::getColumnDefinitionIndex)
		        .collect(Collectors.toSet());

				McAssert.assertTrue(knownColumnIndices.equals(usedColumnDefinitionIndices),
						"Unknown column definition indices were found");
			}

			final MiOpt<McColumnSelectionSetup> columnSelectionSetup = this.columnSelection.flatMap(t -> t.getSetup());
			final MiOpt<McRowSelectionSetup> rowSelectionSetup = this.rowSelection.flatMap(t -> t.getSetup());

			// The back reference is compared by identity, so a setup holding an equal but separate
			// definitions object does not satisfy this check.
			McAssert.assertImply(columnSelectionSetup.isDefined(),
				() -> columnSelectionSetup.get().getDefinitions() == this.definitions.get(),
				"Column selection setup definitions back reference expected to match definitions");

			McAssert.assertImply(rowSelectionSetup.isDefined(),
				() -> rowSelectionSetup.get().getDefinitions() == this.definitions.get(),
				"Row selection setup definitions back reference expected to match definitions");
		}
		return true;
	}

	public McRoeIdUtils.McReportTemplateId getReportTemplateId() {
		return this.reportTemplateId;
	}

	public MiOpt<McRoeIdUtils.McReportId> getReportId() {
		return this.reportId;
	}

	/**
	 * This class always answers with no run id.
	 */
	public MiOpt<McRunId> getRunIdOpt() {
		return McOpt.<McRunId>none();
	}

	@Override
	public MiOpt<McHelp> getHelp() {
		return this.help;
	}

	@Override
	public MiOpt<McProperties> getProperties() {
		return this.properties;
	}

	@Override
	public MiOpt<McColumnSelection> getColumnSelection() {
		return this.columnSelection;
	}

	@Override
	public MiOpt<McRowSelection> getRowSelection() {
		return this.rowSelection;
	}

	public MiOpt<McStreamingSelection> getStreamingSelection() {
		return this.streamingSelection;
	}

	@Override
	public MiOpt<McDefinitions> getDefinitions() {
		return this.definitions;
	}

	/**
	 * True only when the column setup's element list and the first dynamic column group
	 * definition's element list are the same list instance; a missing column or row setup gives
	 * false.
	 */
	public boolean hasSharedColumnGroupElementLists() {

		final MiOpt<MiList<McColumnGroupElement>> columnGroupElementList1 = getColumnSelection()
				.flatMap(cs -> cs.getSetup())
				.map(css -> css.getColumnGroupElementList());

		final MiOpt<MiList<McColumnGroupElement>> columnGroupElementList2 = getRowSelection()
				.flatMap(rs -> rs.getSetup())
				.map(rss -> rss.getDynamicColumnGroupDefinitionList().get(0))
				.map(dcgd -> dcgd.getColumnGroupElementList());

		if (columnGroupElementList1.isDefined() && columnGroupElementList2.isDefined()
				&& (columnGroupElementList1.get() == columnGroupElementList2.get())) {
			return true;
		}
		return false;
	}

	public boolean dataGeneratedOlderThan(final McReport report) {
		// Without properties the answer is false; otherwise the comparison against the other
		// report's properties is left to McProperties.
		return this.properties.mapElse(t -> t.dataGeneratedOlderThan(report.getProperties()), false);
	}

	public boolean dataGeneratedOlderThan(final java.time.Duration age) {
		return this.properties.mapElse(t -> t.dataGeneratedOlderThan(age), false);
	}

	public MiOpt<McFunctionGroupDefinition> getFunctionGroupDefinition(final MiOpt<Integer> functionDefinitionGroupIndex) {
		return this.definitions.flatMap(t -> t.getFunctionGroupDefinition(functionDefinitionGroupIndex));
	}

	public MiOpt<McColumnDefinition> getColumnDefinition(final MiKey qualifiedColumnId) {
		return this.definitions.flatMap(t -> t.getColumnDefinition(qualifiedColumnId));
	}

	public MiList<McColumnDefinition> getKeyColumnDefinitions() {
		// Without definitions this yields an empty list rather than an absent value, as does
		// getValueColumnDefinitions below.
		return this.definitions.mapElse(t -> t.getKeyColumnDefinitions(), McTypeSafe.<McColumnDefinition>emptyList());
	}

	public MiList<McColumnDefinition> getValueColumnDefinitions() {
		return this.definitions.mapElse(t -> t.getValueColumnDefinitions(), McTypeSafe.<McColumnDefinition>emptyList());
	}

	public MiOpt<McSearchDefinition> getSearchDefinition(final String relationId) {
		return this.definitions.mapElse(t -> t.getSearchDefinition(relationId), McOpt.<McSearchDefinition>none());
	}

	/**
	 * Runs three checks through McRoeCheckUtils.checks: that column selection data exists, and two
	 * rules that apply only when the row range starts after row 1. With a range starting at row 3
	 * and one subtotal column, the subtotal message is produced; with no range, or a range
	 * starting at row 1, neither range rule applies.
	 */
	private MiList<String> checkColumnAndRowSelection(
		final MiOpt<McColumnSelectionData> columnSelectionData,
		final MiOpt<McRowSelectionData> rowSelectionData) {

		return McRoeCheckUtils.checks(new Supplier[] {
			() -> McRoeCheckUtils.checks(
				(Supplier<Boolean>) () -> columnSelectionData.isDefined(),
				() -> "No column selection data"
			),
			() -> { // Cannot have Column Selection subtotals when using Row Selection row range starting at > 1
				final MiOpt<McRowRange> rowRange = rowSelectionData.flatMap(rsd -> rsd.getRowRange());
				if(rowRange.isDefined() && rowRange.get().getRowStart() > 1) {
					final MiList<McColumnSelectionColumn> columnSelectionColumnList =
						columnSelectionData.mapElse(csd -> csd.getColumnSelectionColumnList(), McTypeSafe.<McColumnSelectionColumn>emptyList());
					final boolean anySubTotals = columnSelectionColumnList.stream().anyMatch(csc -> csc.isSubTotal());
					if(anySubTotals) {
						return McTypeSafe.<String>arrayList("Column selection subtotals not allowed when using row selection row range starting at row > 1");
					}
				}
				return McTypeSafe.<String>emptyList();
			},
			() -> { // Column Sort Order cannot be empty when using Row Selection row range starting at > 1
				final MiOpt<McRowRange> rowRange = rowSelectionData.flatMap(rsd -> rsd.getRowRange());
				if(rowRange.isDefined() && rowRange.get().getRowStart() > 1) {
					final MiOpt<MiList<McColumnSortOrderColumn>> columnSortOrderColumnList = columnSelectionData.flatMap(csd -> csd.getColumnSortOrderColumnList());
					// Only a defined but empty sort order list is rejected; an absent sort order
					// list passes this rule.
					if(columnSortOrderColumnList.isDefined() && columnSortOrderColumnList.get().isEmpty()) {
						return McTypeSafe.<String>arrayList("Empty column sort order column list not allowed when using row selection row range starting at row > 1");
					}
				}
				return McTypeSafe.<String>emptyList();
			},
		});

	}

	private MiList<String> checkColumnSelection(final McColumnDefinitions columnDefinitions) {
		// The column selection checks itself, resolving column ids through the given column
		// definitions; with no column selection there are no messages.
		return this.getColumnSelection().map(cs -> cs.check(t -> columnDefinitions.getColumnDefinition(t)))
				.getElse(McTypeSafe.<String>emptyList());
	}

	private MiList<String> checkRowSelection(final McFunctionGroupDefinitions functionGroupDefinitions,
			final McColumnDefinitions columnDefinitions) {
		return this.getRowSelection()
				.map(rs -> rs.check(t1 -> functionGroupDefinitions.getFunctionGroupDefinition(t1), t2 -> columnDefinitions.getColumnDefinition(t2)))
				.getElse(McTypeSafe.<String>emptyList());
	}

	private MiList<String> checkStreamingSelection() {
		return this.getStreamingSelection().map(ss -> ss.check()).getElse(McTypeSafe.<String>emptyList());
	}

	/**
	 * The guards run in order: definitions, then column setup, then row setup; the first one
	 * missing returns a single message and the checks below are skipped.
	 */
	public MiList<String> check() {
		if (this.definitions.isDefined()) {
			if (this.columnSelection.flatMap(t -> t.getSetup()).isDefined()) {
				if (this.rowSelection.flatMap(t -> t.getSetup()).isDefined()) {
					final McFunctionGroupDefinitions functionGroupDefinitions = this.definitions.get().getFunctionGroupDefinitions();
					final McColumnDefinitions columnDefinitions = this.definitions.get().getColumnDefinitions();
					// Combines the messages from all four checks; the combined column and row
					// check receives the selections' data parts, not their setups.
					return McRoeCheckUtils.<String>checks(new Supplier[] {
						() -> this.checkColumnAndRowSelection(
							this.getColumnSelection().flatMap(t -> t.getData()),
							this.getRowSelection().flatMap(t -> t.getData())),
						() -> this.checkColumnSelection(columnDefinitions),
						() -> this.checkRowSelection(functionGroupDefinitions, columnDefinitions),
						() -> this.checkStreamingSelection()
					});
				} else {
					return McTypeSafe.<String>arrayList("Cannot check, no row selection setup available");
				}
			} else {
				return McTypeSafe.<String>arrayList("Cannot check, no column selection setup available");
			}
		} else {
			return McTypeSafe.<String>arrayList("Cannot check, no definitions available");
		}
	}

	@Override
	public int hashCode() {
		// Mixes all eight fields with the usual multiply-by-31 scheme, matching the fields
		// compared in equals so equal reports hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.columnSelection == null) ? 0 : this.columnSelection.hashCode());
		result = prime * result + ((this.definitions == null) ? 0 : this.definitions.hashCode());
		result = prime * result + ((this.help == null) ? 0 : this.help.hashCode());
		result = prime * result + ((this.properties == null) ? 0 : this.properties.hashCode());
		result = prime * result + ((this.reportId == null) ? 0 : this.reportId.hashCode());
		result = prime * result + ((this.reportTemplateId == null) ? 0 : this.reportTemplateId.hashCode());
		result = prime * result + ((this.rowSelection == null) ? 0 : this.rowSelection.hashCode());
		result = prime * result + ((this.streamingSelection == null) ? 0 : this.streamingSelection.hashCode());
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
		// Exact class comparison means two reports of different subclasses are never equal, even
		// when all their fields match.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final McReport other = (McReport) obj;
		if (this.columnSelection == null) {
			if (other.columnSelection != null) {
				return false;
			}
		}
		else if (!this.columnSelection.equals(other.columnSelection)) {
			return false;
		}
		if (this.definitions == null) {
			if (other.definitions != null) {
				return false;
			}
		}
		else if (!this.definitions.equals(other.definitions)) {
			return false;
		}
		if (this.help == null) {
			if (other.help != null) {
				return false;
			}
		}
		else if (!this.help.equals(other.help)) {
			return false;
		}
		if (this.properties == null) {
			if (other.properties != null) {
				return false;
			}
		}
		else if (!this.properties.equals(other.properties)) {
			return false;
		}
		if (this.reportId == null) {
			if (other.reportId != null) {
				return false;
			}
		}
		else if (!this.reportId.equals(other.reportId)) {
			return false;
		}
		if (this.reportTemplateId == null) {
			if (other.reportTemplateId != null) {
				return false;
			}
		}
		else if (!this.reportTemplateId.equals(other.reportTemplateId)) {
			return false;
		}
		if (this.rowSelection == null) {
			if (other.rowSelection != null) {
				return false;
			}
		}
		else if (!this.rowSelection.equals(other.rowSelection)) {
			return false;
		}
		if (this.streamingSelection == null) {
			if (other.streamingSelection != null) {
				return false;
			}
		}
		else if (!this.streamingSelection.equals(other.streamingSelection)) {
			return false;
		}
		return true;
	}
}
