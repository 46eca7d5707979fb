/*
 * Builds report inputs and expected values for report tests, and reads report results back for
 * comparison. createVerifiedTestReport and createVerifiedTestReportAllKeys take an unverified
 * report's column definitions and derive a column selection, a sort order, row criteria and
 * properties from them, then wrap the merged report as verified. getSubtotallingReport builds a
 * report over fixed column ids. getTestTableRows generates a cartesian test table with numbered
 * rows, and its grand totals are compared with totals read from mirdo data through
 * getMirdoDataColumn, which walks nested cursor data. The streamer classes pull pipe elements
 * until a visitor yields a result, and system properties switch progress printing and a smaller
 * set of template ids.
 */
package com.zalralix.api.roe.utils.test;

import com.zalralix.api.McCallException;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.type.McAmountDataType;
import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.api.data.type.McDataMapDataType;
import com.zalralix.api.data.type.McDateDataType;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McPopupDataType;
import com.zalralix.api.data.type.McRealDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.data.type.McTimeDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.data.type.MiDataTypeVisitor;
import com.zalralix.api.roe.exceptions.McRoeApiInternalError;
import com.zalralix.api.roe.exceptions.McRoeApiNoAccess;
import com.zalralix.api.roe.exceptions.McRoeApiNotFound;
import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.getinfo.McColumnSelection;
import com.zalralix.api.roe.getinfo.McColumnSelectionData;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumnLayout;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumnLayout.MeAlignmentType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSelectionColumnLayout.MeWidthType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McColumnSortOrderColumn.MeSortOrderType;
import com.zalralix.api.roe.getinfo.McColumnSelectionData.McReportLayout;
import com.zalralix.api.roe.getinfo.McDefinitions;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions.McFunctionGroupDefinition;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions.McFunctionGroupDefinition.McFunctionDefinition;
import com.zalralix.api.roe.getinfo.McProperties;
import com.zalralix.api.roe.getinfo.McRowSelection;
import com.zalralix.api.roe.getinfo.McRowSelectionData;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry.McCriteria;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntry.McColumnEntry.McCriteria.McValue;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McEntryGroup.McEntryDynamicColumn;
import com.zalralix.api.roe.getinfo.McRowSelectionData.McRowRange;
import com.zalralix.api.roe.getinfo.McRowSelectionSetup;
import com.zalralix.api.roe.getinfo.McStreamingSelection;
import com.zalralix.api.roe.getinfo.McStreamingSelectionData;
import com.zalralix.api.roe.getinfo.McUnverifiedReport;
import com.zalralix.api.roe.getinfo.McVerifiedReport;
import com.zalralix.api.roe.getinfo.McVerifiedReport.McCannotConstructVerifiedReport;
import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor;
import com.zalralix.api.roe.run.McMirdoData.McMirdoCursor.McColumn;
import com.zalralix.api.roe.run.McMirdoData.McMirdoRow;
import com.zalralix.api.roe.run.McMirdoDataPipe;
import com.zalralix.api.roe.run.McMirdoDataPipe.MiMirdoDataPipeElement.MiMirdoDataPipeElementVisitor;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeIdUtils.McCannotConstructId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McCategoryId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McReportTemplateId;
import com.zalralix.api.roe.utils.McRoeIdUtils.McRunId;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.io.IOException;
import java.time.Instant;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class McRoeTestUtils {

	/**
	 * Every member is static, and the private constructor stops the class from being instantiated.
	 */
	private McRoeTestUtils() {}

	/**
	 * Picks one fixed sample value for the column's data type by visiting that type, and wraps it
	 * as a criteria value. Repeated calls for the same column give equal values. Popup columns ask
	 * the callback for a value keyed by the popup type name. Data-map columns are reported through
	 * McAssert.fail.
	 */
	private static McValue createTestValue(final McColumnDefinition columnDefinition, final Function<MiKey, MiOpt<McPopupDataValue>> firstPopupDataValueFunction) {
		final McDataValue testDataValue = columnDefinition.getType().accept(new MiDataTypeVisitor<McDataValue, RuntimeException>() {
			@Override
			public McDataValue visitBoolean(final McBooleanDataType type) {
				return McBooleanDataValue.FALSE;
			}

			@Override
			public McDataValue visitInteger(final McIntegerDataType type) {
				return McIntegerDataValue.create(42);
			}

			@Override
			public McDataValue visitReal(final McRealDataType type) {
				return McRealDataValue.create(1.23);
			}

			@Override
			public McDataValue visitAmount(final McAmountDataType type) {
				return McAmountDataValue.create(123L);
			}

			@Override
			public McDataValue visitString(final McStringDataType type) {
				return McStringDataValue.createServerLimited("Lorem ipsum");
			}

			@Override
			public McDataValue visitDate(final McDateDataType type) {
				return McDateDataValue.create(2001, 1, 1);
			}

			@Override
			public McDataValue visitTime(final McTimeDataType type) {
				return McTimeDataValue.create(1, 1, 1);
			}

			@Override
			public McDataValue visitPopup(final McPopupDataType type) {
				// The callback is keyed by the popup type name, not the column. When it gives
				// none, the type's own null value is used, so a popup column still gets a criteria
				// value.
				final MiOpt<McPopupDataValue> popupDataValue = firstPopupDataValueFunction.apply(type.getTypeName());
				if(popupDataValue.isDefined()) {
					return popupDataValue.get();
				} else {
					return type.getNullValue();
				}
			}

			@Override
			public McDataValue visitDataMap(final McDataMapDataType type) {
				// Data-map columns are not supported as criteria columns, so reaching this is
				// reported as a failure. The return after it only keeps the visitor's result type
				// complete.
				McAssert.fail(new StringBuilder().append("Unexpected column data type:'").append(type.getTypeName().asCanonical()).append("'").toString());
				return McDataMapDataValue.getNull();
			}
		});
		// Wrapped as McValue because McCriteria takes lists of these, not raw data values.
		return new McValue(testDataValue);
	}

	/**
	 * Returns none when the report has no key columns. Otherwise it fills one column-selection
	 * list in four passes: leading key columns, leading value columns, then a few later key
	 * columns and a few later value columns. Next it adds an optional sort order and optional row
	 * criteria and replaces the last property. It builds a new unverified report that reuses the
	 * template id, report id, help and definitions, and wraps that report as verified.
	 */
	private static MiOpt<McVerifiedReport> createVerifiedTestReport_Internal(final McUnverifiedReport unverifiedReport, final MiOpt<Boolean> rowQueryParameterValues,
			final MiOpt<Integer> subTotals, final MiOpt<MeSortOrderType> sortOrder, final MiOpt<McRowRange> rowRange, final MiOpt<McStreamingSelectionData> streamingSelectionData,
			final boolean failSubTotal, final boolean allKeyAndValues, final boolean duplicateKeyAndValues, final boolean addReportAndColumnSelectionLayout, final boolean addRowSelectionData,
			final Function<MiKey, MiOpt<McPopupDataValue>> firstPopupDataValueFunction)
					throws McCannotConstructVerifiedReport {
		final MiList<McColumnDefinition> keyColumnDefinitions = unverifiedReport.getKeyColumnDefinitions();
		final MiList<McColumnDefinition> valueColumnDefinitions = unverifiedReport.getValueColumnDefinitions();
		if(!keyColumnDefinitions.isEmpty()) {
			// Worked counts: allKeyAndValues takes every key and value column. With
			// duplicateKeyAndValues the limits are 4 key entries and 2 value columns, each added
			// twice. Otherwise the limits are 2 key entries and 1 value column, each added once.
			final int NO_OF_KEY_FIELDS = allKeyAndValues ? keyColumnDefinitions.size() : duplicateKeyAndValues ? 4 : 2;
			final int NO_OF_VALUE_FIELDS = allKeyAndValues ? valueColumnDefinitions.size() : duplicateKeyAndValues ? 2 : 1;
			final int NO_OF_POST_KEY_FIELDS = duplicateKeyAndValues ? 2 : 1;
			final int NO_OF_POST_VALUE_FIELDS = duplicateKeyAndValues ? 2 : 1;
			final int NO_OF_DUPLICATES = duplicateKeyAndValues ? 2 : 1;
			// An absent subtotal count counts as 0. A count larger than the number of leading key
			// entries is rejected before any columns are built. For example, 3 subtotals with the
			// default limit of 2 throws.
			if(subTotals.getElse(0).intValue() > NO_OF_KEY_FIELDS) {
				throw new McCannotConstructVerifiedReport(McTypeSafe.arrayList(
						new StringBuilder().append("No of subtotals (").append(subTotals.getElse(0)).append(") must be <= no of keys (")
						.append(NO_OF_KEY_FIELDS).append("))").toString()));
			}
			final MiList<McColumnSelectionColumn> columnSelectionColumnDataColumns = McTypeSafe.createArrayList();
			{
				MiOpt<Integer> lastKeyColumnIndex = McOpt.none();
				// First pass. Each key column is added NO_OF_DUPLICATES times in a row, and popup
				// key columns are skipped but still advance the index. The subtotal flag is
				// computed before the add, so the entry at position p is subtotalled when p is
				// less than the subtotal count. With 1 subtotal and duplicates, the entries are
				// key0 (subtotalled), key0, key1, key1.
				for(int keyColumnIndex = 0; keyColumnIndex < keyColumnDefinitions.size(); keyColumnIndex++) {
					for(int i = 0; i < NO_OF_DUPLICATES; i++) {
						if(!(keyColumnDefinitions.get(keyColumnIndex).getType().isType(MiDataType.MeType.POPUP))) { // No popup columns
							final McColumnDefinition keyColumnDefinition = keyColumnDefinitions.get(keyColumnIndex);
							columnSelectionColumnDataColumns.add(new McColumnSelectionColumn(
									addReportAndColumnSelectionLayout ? McOpt.opt(new McColumnSelectionColumnLayout(McOpt.opt(new StringBuilder().append("Title for key column: '").append(keyColumnDefinition.getTitle()).append("'").toString()),
											McOpt.opt(Double.valueOf(42d)), McOpt.opt(MeWidthType.MM), McOpt.opt(MeAlignmentType.LEFT))) : McOpt.none(),
											keyColumnDefinition.getQualifiedColumnId(),
											columnSelectionColumnDataColumns.size() < subTotals.getElse(0).intValue()));
							// Records the last key column actually added, so the later key pass
							// starts after it. If every key column is a popup, this stays none and
							// the later pass starts at 0, where it again skips them all.
							lastKeyColumnIndex = McOpt.opt(Integer.valueOf(keyColumnIndex));
						}
						// The inner break lets a duplicate pair be cut short once the limit is
						// reached. The outer check then ends the column loop as well.
						if(columnSelectionColumnDataColumns.size() >= NO_OF_KEY_FIELDS) {
							break;
						}
					}
					if(columnSelectionColumnDataColumns.size() >= NO_OF_KEY_FIELDS) {
						break;
					}
				}
				{
					MiOpt<Integer> lastValueColumnIndex = McOpt.none();
					// Second pass. Value columns are not filtered by type and there is no
					// count-based break, so each chosen column appears NO_OF_DUPLICATES times.
					// With duplicates this gives 2 columns × 2 = 4 entries. With allKeyAndValues,
					// every value column is added once.
					for(int valueColumnIndex = 0; valueColumnIndex < Math.min(valueColumnDefinitions.size(), NO_OF_VALUE_FIELDS); valueColumnIndex ++) {
						for(int i = 0; i < NO_OF_DUPLICATES; i++) {
							final McColumnDefinition valueColumnDefinition = valueColumnDefinitions.get(valueColumnIndex);
							columnSelectionColumnDataColumns.add(new McColumnSelectionColumn(
									addReportAndColumnSelectionLayout ? McOpt.opt(new McColumnSelectionColumnLayout(McOpt.opt(new StringBuilder().append("Title for value column: '").append(valueColumnDefinition.getTitle()).append("'").toString()),
											McOpt.opt(Double.valueOf(42d)), McOpt.opt(MeWidthType.MM), McOpt.opt(MeAlignmentType.LEFT))) : McOpt.none(),
											valueColumnDefinition.getQualifiedColumnId(),
											false));
							// Remains none when there are no value columns, which makes the later
							// value pass start at index 0 and find nothing.
							lastValueColumnIndex = McOpt.opt(Integer.valueOf(valueColumnIndex));
						}
					}
					{
						// Snapshot of the list size, so the break checks below count only the
						// entries this pass adds.
						final int columnSelectionColumnDataColumnsSize = columnSelectionColumnDataColumns.size();
						// Third pass: key columns after the last one already taken, up to
						// NO_OF_POST_KEY_FIELDS entries, with popups skipped again. These entries
						// come after the value columns and are subtotalled only when failSubTotal
						// is set. When the first pass already took the last non-popup key, this
						// adds nothing.
						for(int keyColumnIndex = lastKeyColumnIndex.mapElse(t -> t.intValue() + 1, 0); keyColumnIndex < keyColumnDefinitions.size(); keyColumnIndex++) {
							for(int i = 0; i < NO_OF_DUPLICATES; i++) {
								{
									final McColumnDefinition keyColumnDefinition = keyColumnDefinitions.get(keyColumnIndex);
									if(!keyColumnDefinition.getType().isType(MiDataType.MeType.POPUP)) { // No popup columns
										columnSelectionColumnDataColumns.add(new McColumnSelectionColumn(
												addReportAndColumnSelectionLayout ? McOpt.opt(new McColumnSelectionColumnLayout(McOpt.opt(new StringBuilder().append("Title for key column: '").append(keyColumnDefinition.getTitle()).append("'").toString()),
														McOpt.opt(Double.valueOf(42d)), McOpt.opt(MeWidthType.MM), McOpt.opt(MeAlignmentType.LEFT))) : McOpt.none(),
														keyColumnDefinitions.get(keyColumnIndex).getQualifiedColumnId(),
														failSubTotal));
									}
								}
								// Both breaks use the count added in this pass, so with duplicates
								// at most 2 entries are added: one key column twice, or fewer if
								// the list runs out.
								if(columnSelectionColumnDataColumns.size() - columnSelectionColumnDataColumnsSize >= NO_OF_POST_KEY_FIELDS) {
									break;
								}
							}
							if(columnSelectionColumnDataColumns.size() - columnSelectionColumnDataColumnsSize >= NO_OF_POST_KEY_FIELDS) {
								break;
							}
						}
					}
					{
						// Fresh snapshot for the fourth pass, because the key pass above may have
						// added entries.
						final int columnSelectionColumnDataColumnsSize = columnSelectionColumnDataColumns.size();
						// Fourth pass: value columns after the last one taken, up to
						// NO_OF_POST_VALUE_FIELDS entries, never subtotalled.
						for(int valueColumnIndex = lastValueColumnIndex.mapElse(t -> t.intValue() + 1, 0); valueColumnIndex < valueColumnDefinitions.size(); valueColumnIndex++) {
							for(int i = 0; i < NO_OF_DUPLICATES; i++) {
								final McColumnDefinition valueColumnDefinition = valueColumnDefinitions.get(valueColumnIndex);
								columnSelectionColumnDataColumns.add(new McColumnSelectionColumn(
										addReportAndColumnSelectionLayout ? McOpt.opt(new McColumnSelectionColumnLayout(McOpt.opt(new StringBuilder().append("Title for value column: '").append(valueColumnDefinition.getTitle()).append("'").toString()),
												McOpt.opt(Double.valueOf(42d)), McOpt.opt(MeWidthType.MM), McOpt.opt(MeAlignmentType.LEFT))) : McOpt.none(),
												valueColumnDefinition.getQualifiedColumnId(),
												false));
								if(columnSelectionColumnDataColumns.size() - columnSelectionColumnDataColumnsSize >= NO_OF_POST_VALUE_FIELDS) {
									break;
								}
							}
							if(columnSelectionColumnDataColumns.size() - columnSelectionColumnDataColumnsSize >= NO_OF_POST_VALUE_FIELDS) {
								break;
							}
						}
					}
				}
			}
			final MiOpt<MiList<McColumnSortOrderColumn>> columnSortOrderColumns;
			if(sortOrder.isDefined()) {
				// Sort order has one entry per distinct qualified column id, in selection order,
				// all using the same sort type. distinct() drops the repeated ids added by
				// duplicateKeyAndValues, so key0, key0, key1, key1 gives two sort entries.
				columnSortOrderColumns = McOpt.opt(McTypeSafe.convertList(columnSelectionColumnDataColumns.stream().map(cscdc -> cscdc.getQualifiedColumnId()).distinct().map(qcid -> new McColumnSortOrderColumn(qcid, sortOrder.get())).collect(Collectors.toList())));
			} else {
				columnSortOrderColumns = McOpt.none();
			}
			// The report title is used only inside the generated layout texts, and "<unknown>"
			// stands in when the report has no help.
			final String reportTitle = unverifiedReport.getHelp().map(h -> h.getReportTitle()).getElse("<unknown>");
			// With addReportAndColumnSelectionLayout the layout gets generated title, header and
			// footer texts. Otherwise the layout already present in the report's column selection
			// data is carried over. The four trailing options are left empty.
			final McColumnSelectionData columnSelectionData = new McColumnSelectionData(columnSelectionColumnDataColumns, columnSortOrderColumns,
					addReportAndColumnSelectionLayout ? McOpt.opt(new McReportLayout(McOpt.opt(new StringBuilder().append("Report title for:'").append(reportTitle).append("'").toString()),
							McOpt.opt(new StringBuilder().append("Report header for:'").append(reportTitle).append("'").toString()), McOpt.opt(new StringBuilder().append("Report footer for:'").append(reportTitle).append("'").toString())))
					: unverifiedReport.getColumnSelection().flatMap(t -> t.getData()).flatMap(t -> t.getReportLayout()),
					McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none());
			// Keeps the original column selection setup and replaces only its data with the list
			// built above.
			final McColumnSelection columnSelection = new McColumnSelection(unverifiedReport.getColumnSelection().flatMap(t -> t.getSetup()), McOpt.opt(columnSelectionData));
			final MiList<McColumnEntry> entryDynamicColumnList = McTypeSafe.<McColumnEntry>createArrayList();
			if(addRowSelectionData) {
				// Row criteria cover the first min(key count, NO_OF_KEY_FIELDS) key columns, and
				// popups are included here, unlike in the column passes. definitions.get() is
				// called without a check, so the report must carry definitions when
				// addRowSelectionData is set.
				for(int keyColumnIndex = 0; keyColumnIndex < Math.min(keyColumnDefinitions.size(), NO_OF_KEY_FIELDS); keyColumnIndex++) {
					final McColumnDefinition keyColumnDefinition = keyColumnDefinitions.get(keyColumnIndex);
					final MiOpt<McDefinitions> definitions = unverifiedReport.getDefinitions();
					final MiOpt<McFunctionGroupDefinition> functionGroupDefinition = definitions.get().getFunctionGroupDefinition(keyColumnDefinition.getFunctionGroupDefinitionIndex());
					if(functionGroupDefinition.isDefined()) {
						final MiKey likeFunctionId = McKey.key("like");
						final MiKey eqFunctionId = McKey.key("eq");
						final MiKey neFunctionId = McKey.key("ne");
						final MiKey neStrictFunctionId = McKey.key("nes");
						final MiOpt<McFunctionDefinition> likeFunctionDefinition = functionGroupDefinition.get().getFunctionDefinition(likeFunctionId);
						final MiOpt<McFunctionDefinition> eqFunctionDefinition = functionGroupDefinition.get().getFunctionDefinition(eqFunctionId);
						final MiOpt<McFunctionDefinition> neFunctionDefinition = functionGroupDefinition.get().getFunctionDefinition(neFunctionId);
						final MiOpt<McFunctionDefinition> neStrictFunctionDefinition = functionGroupDefinition.get().getFunctionDefinition(neStrictFunctionId);
						// A key column gets criteria only when its function group offers a
						// positive function (like or eq) and a negating one (ne or nes). Columns
						// lacking either are left out, which can leave the list empty.
						if((likeFunctionDefinition.isDefined() || eqFunctionDefinition.isDefined()) && (neFunctionDefinition.isDefined() || neStrictFunctionDefinition.isDefined())) {
							final MiList<McValue> valueList = McTypeSafe.<McValue>createArrayList();
							// Preference order: like over eq and ne over nes. The outer condition
							// guarantees both choices are defined, so the asserts below restate
							// that.
							final MiOpt<McFunctionDefinition> likeOrEqFunctionDefinition;
							if(likeFunctionDefinition.isDefined()) {
								likeOrEqFunctionDefinition = likeFunctionDefinition;
							} else if(eqFunctionDefinition.isDefined()) {
								likeOrEqFunctionDefinition = eqFunctionDefinition;
							} else {
								likeOrEqFunctionDefinition = McOpt.<McFunctionDefinition>none();
							}
							final MiOpt<McFunctionDefinition> neOrNeStrictFunctionDefinition;
							if(neFunctionDefinition.isDefined()) {
								neOrNeStrictFunctionDefinition = neFunctionDefinition;
							} else if(neStrictFunctionDefinition.isDefined()) {
								neOrNeStrictFunctionDefinition = neStrictFunctionDefinition;
							} else {
								neOrNeStrictFunctionDefinition = McOpt.<McFunctionDefinition>none();
							}
							McAssert.assertDefined(likeOrEqFunctionDefinition, "'likeOrEqFunctionDefinition' expected to be defined");
							McAssert.assertDefined(neOrNeStrictFunctionDefinition, "'neOrNeStrictFunctionDefinition' expected to be defined");
							// One test value is built per argument of the chosen positive
							// function. A one-argument eq gives a one-element list.
							for(int i = 0; i < likeOrEqFunctionDefinition.get().getNoOfArguments(); i++) {
								final McValue value = createTestValue(keyColumnDefinition, firstPopupDataValueFunction);
								valueList.add(value);
							}
							final MiList<McCriteria> criteriaList = McTypeSafe.<McCriteria>createArrayList();
							// The same value list feeds both criteria, so each qualifying column
							// gets a positive and a negated test on identical values.
							criteriaList.add(new McCriteria(valueList, likeOrEqFunctionDefinition.get().getFunctionId()));
							criteriaList.add(new McCriteria(valueList, neOrNeStrictFunctionDefinition.get().getFunctionId()));
							entryDynamicColumnList.add(new McColumnEntry(criteriaList, keyColumnDefinition.getQualifiedColumnId()));
						}
					}
				}
			}
			// Copies each property from the original report field by field and replaces only the
			// last one with rowQueryParameterValues. If the report has no properties, every copied
			// field is none.
			final MiOpt<McProperties> mergedProperties = McOpt.opt(new McProperties(unverifiedReport.getProperties().flatMap(p -> p.getBlame()),
					unverifiedReport.getProperties().flatMap(p -> p.getHandling()),
					unverifiedReport.getProperties().flatMap(p -> p.getCreated()),
					unverifiedReport.getProperties().flatMap(p -> p.getModified()),
					unverifiedReport.getProperties().flatMap(p -> p.getDataGenerated()),
					unverifiedReport.getProperties().flatMap(p -> p.getReportRunGenerated()),
					unverifiedReport.getProperties().flatMap(p -> p.getReportRunEnd()),
					unverifiedReport.getProperties().flatMap(p -> p.getReportRunState()),
					unverifiedReport.getProperties().flatMap(p -> p.getReportRunStreamed()),
					rowQueryParameterValues));
			final McUnverifiedReport mergedUnverifiedReport;
			// The row selection is chosen in three ways. With no generated criteria and
			// addRowSelectionData set, the report's own entry groups are kept. With no generated
			// criteria and the flag unset, existing groups are dropped. With generated criteria, a
			// single new group replaces whatever was there.
			if(entryDynamicColumnList.isEmpty()) {
				final MiOpt<McRowSelectionSetup> rowSelectionSetup = unverifiedReport.getRowSelection().flatMap(rs -> rs.getSetup());
				if(addRowSelectionData) {
					final MiOpt<McRowSelectionData> rowSelectionData = unverifiedReport.getRowSelection().flatMap(rs -> rs.getData());
					final MiList<McEntryGroup> entryGroupList = rowSelectionData.mapElse(rsd -> rsd.getEntryGroupList(), McTypeSafe.<McEntryGroup>emptyList());
					// Row selection data is attached only if a row range is given or entry groups
					// exist, so an empty selection stays data-free. Supplied streaming data
					// replaces the existing data and keeps the existing setup. Otherwise the
					// original streaming selection passes through unchanged.
					mergedUnverifiedReport = new McUnverifiedReport(unverifiedReport.getReportTemplateId(), unverifiedReport.getReportId(),
							unverifiedReport.getHelp(), mergedProperties, McOpt.opt(columnSelection),
							(!rowRange.isDefined() && entryGroupList.isEmpty()) ? McOpt.opt(new McRowSelection(rowSelectionSetup, McOpt.none()))
									: McOpt.opt(new McRowSelection(rowSelectionSetup, McOpt.opt(new McRowSelectionData(rowRange, entryGroupList)))),
									streamingSelectionData.isDefined() ? McOpt.opt(
											new McStreamingSelection(unverifiedReport.getStreamingSelection().flatMap(ss -> ss.getSetup()), streamingSelectionData))
											: unverifiedReport.getStreamingSelection(),
											unverifiedReport.getDefinitions());
				} else {
					// Without addRowSelectionData, any existing entry groups are discarded, and
					// data is attached only to carry a row range.
					mergedUnverifiedReport = new McUnverifiedReport(unverifiedReport.getReportTemplateId(), unverifiedReport.getReportId(),
							unverifiedReport.getHelp(), mergedProperties, McOpt.opt(columnSelection),
							rowRange.isDefined() ? McOpt.opt(new McRowSelection(rowSelectionSetup, McOpt.opt(new McRowSelectionData(rowRange, McTypeSafe.<McEntryGroup>emptyList()))))
									: McOpt.opt(new McRowSelection(rowSelectionSetup, McOpt.none())),
									streamingSelectionData.isDefined() ? McOpt.opt(
											new McStreamingSelection(unverifiedReport.getStreamingSelection().flatMap(ss -> ss.getSetup()), streamingSelectionData))
											: unverifiedReport.getStreamingSelection(),
											unverifiedReport.getDefinitions());
				}
			} else {
				// All generated column entries go into one dynamic-column entry inside one entry
				// group keyed by an empty key, together with the given row range.
				final MiList<McEntry> entryList = McTypeSafe.<McEntry>arrayList(new McEntryDynamicColumn(entryDynamicColumnList));
				final McEntryGroup entryGroup = new McEntryGroup(entryList, McKey.key(""));
				final McRowSelectionData rowSelectionData = new McRowSelectionData(rowRange, McTypeSafe.<McEntryGroup>arrayList(entryGroup));
				final MiOpt<McRowSelectionSetup> rowSelectionSetup = unverifiedReport.getRowSelection().flatMap(t -> t.getSetup());
				final McRowSelection rowSelection = new McRowSelection(rowSelectionSetup, McOpt.opt(rowSelectionData));
				mergedUnverifiedReport = new McUnverifiedReport(unverifiedReport.getReportTemplateId(), unverifiedReport.getReportId(),
						unverifiedReport.getHelp(), mergedProperties, McOpt.opt(columnSelection),
						McOpt.opt(rowSelection),
						streamingSelectionData.isDefined() ? McOpt.opt(
								new McStreamingSelection(unverifiedReport.getStreamingSelection().flatMap(ss -> ss.getSetup()), streamingSelectionData))
								: unverifiedReport.getStreamingSelection(),
						unverifiedReport.getDefinitions());
			}
			return McOpt.opt(new McVerifiedReport(mergedUnverifiedReport));
		}
		// Reached only when there are no key columns. Value columns alone never produce a report.
		return McOpt.none();
	}

	/**
	 * Will add all key and values
	 *
	 * @throws McCannotConstructVerifiedReport
	 */
	public static MiOpt<McVerifiedReport> createVerifiedTestReportAllKeys(final McUnverifiedReport unverifiedReport, final Function<MiKey, MiOpt<McPopupDataValue>> firstPopupDataValueFunction) throws McCannotConstructVerifiedReport {
		// Selects every key and value column once, adds generated layouts, and sets no subtotals,
		// sort, row range, streaming data, row criteria or row-query parameter.
		return createVerifiedTestReport_Internal(unverifiedReport, McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), false, true, false, true, false, firstPopupDataValueFunction);
	}

	/**
	 * Will add something standard to use for tests
	 *
	 * @throws McCannotConstructVerifiedReport
	 */
	public static MiOpt<McVerifiedReport> createVerifiedTestReport(final McUnverifiedReport unverifiedReport, final MiOpt<Boolean> rowQueryParameterValues, final MiOpt<Integer> subTotals,
			final MiOpt<MeSortOrderType> sortOrder, final MiOpt<McRowRange> rowRange, final MiOpt<McStreamingSelectionData> streamingSelectionData,
			final boolean failSubTotal, final boolean duplicateKeyAndValues, final boolean addReportAndColumnSelectionLayout, final boolean addRowSelectionData,
			final Function<MiKey, MiOpt<McPopupDataValue>> firstPopupDataValueFunction)
					throws McCannotConstructVerifiedReport {
		// Same builder with allKeyAndValues off, so the column counts follow duplicateKeyAndValues
		// and the remaining options come from the caller.
		return createVerifiedTestReport_Internal(unverifiedReport, rowQueryParameterValues, subTotals, sortOrder, rowRange, streamingSelectionData, failSubTotal, false, duplicateKeyAndValues, addReportAndColumnSelectionLayout, addRowSelectionData, firstPopupDataValueFunction);
	}

	/**
	 * Collects one column's values depth-first. When this cursor data belongs to the target
	 * cursor, it takes the value from every row. Otherwise it recurses into every nested cursor
	 * data of every row and appends the results in row order, so values from all parent rows are
	 * concatenated.
	 */
	private static MiList<McDataValue> getMirdoDataColumn(
			final McMirdoCursor cursor,
			final McColumn column,
			final McMirdoData.McMirdoCursorData cursorData) {
		final MiList<McDataValue> mirdoDataForColumn = McTypeSafe.arrayList();
		if(cursor.getCursorId().equalsTS(cursorData.getCursorId())) {
			for(final McMirdoRow row : cursorData.getRowList()) {
				// Column indexes are 1-based, hence the minus one when reading the row's value
				// list.
				mirdoDataForColumn.add(row.getColumnDataList().get(column.getIndex() - 1));
			}
			return mirdoDataForColumn;
		} else {
			for(final McMirdoRow row : cursorData.getRowList()) {
				for(final McMirdoData.McMirdoCursorData innerCursorData : row.getCursorDataList()) {
					mirdoDataForColumn.addAll(getMirdoDataColumn(cursor, column, innerCursorData));
				}
			}
			return mirdoDataForColumn;
		}
	}

	/**
	 * Entry point by qualified field id. It asserts that the top cursor is named "main" and that
	 * cursor data exists, then resolves the id to the cursor and column that hold it, failing by
	 * assertion if the id is unknown.
	 */
	public static MiList<McDataValue> getMirdoDataColumn(
			final MiKey qualifiedFieldId,
			final McMirdoData mirdoData) {
		final McMirdoCursor mainCursor = mirdoData.getCursor();
		McAssert.assertEquals(McKey.key("main"), mainCursor.getCursorId(), "Main cursor not named 'main', named: '{}'", mainCursor.getCursorId().asString());
		McAssert.assertDefined(mirdoData.getCursorData(), "No cursor data");
		final McMirdoData.McMirdoCursorData cursorData = mirdoData.getCursorData().get();
		final MiOpt<MiPair<McMirdoCursor, McMirdoCursor.McColumn>> cursorAndColumn = mainCursor.getCursorAndColumn(qualifiedFieldId);
		McAssert.assertDefined(cursorAndColumn, "'cursorAndColumn' expected to be defined. Could not find: '{}'", qualifiedFieldId.asString());
		final McMirdoCursor cursor = cursorAndColumn.get().getFirst();
		final McMirdoCursor.McColumn column = cursorAndColumn.get().getSecond();
		return getMirdoDataColumn(cursor, column, cursorData);
	}

	/**
	 * One generated test-table row. Its package-visible fields are read directly by
	 * McTestTableGrandTotalRecord.add.
	 */
	public static class McTestTableRecord extends McRoeBase {
		final McStringDataValue STRINGFIELD;
		final McPopupDataValue COUNTRYFIELD;
		final McBooleanDataValue BOOLEANFIELD;
		final McDateDataValue DATEFIELD;
		final McTimeDataValue TIMEFIELD;
		final McIntegerDataValue INTEGERFIELD;
		final McRealDataValue REALFIELD;
		final McAmountDataValue AMOUNTFIELD;
		final McIntegerDataValue ONE;
		final McIntegerDataValue ROWNUMBER;

		public McTestTableRecord(final McStringDataValue STRINGFIELD, final McPopupDataValue COUNTRYFIELD, final McBooleanDataValue BOOLEANFIELD,
				final McDateDataValue DATEFIELD, final McTimeDataValue TIMEFIELD, final McIntegerDataValue INTEGERFIELD,
				final McRealDataValue REALFIELD, final McAmountDataValue AMOUNTFIELD, final McIntegerDataValue ONE, final McIntegerDataValue ROWNUMBER) {
			this.STRINGFIELD = STRINGFIELD;
			this.COUNTRYFIELD = COUNTRYFIELD;
			this.BOOLEANFIELD = BOOLEANFIELD;
			this.DATEFIELD = DATEFIELD;
			this.TIMEFIELD = TIMEFIELD;
			this.INTEGERFIELD = INTEGERFIELD;
			this.REALFIELD = REALFIELD;
			this.AMOUNTFIELD = AMOUNTFIELD;
			this.ONE = ONE;
			this.ROWNUMBER = ROWNUMBER;
		}
	}

	/**
	 * Running sums of the numeric test-table columns. ONE counts the rows added, since every
	 * generated row has ONE = 1. Equality compares these four fields with equalsTS, so a computed
	 * total can be matched against one read from mirdo data.
	 */
	public static class McTestTableGrandTotalRecord extends McRoeBase {
		final McIntegerDataValue INTEGERFIELD;
		final McRealDataValue REALFIELD;
		final McAmountDataValue AMOUNTFIELD;
		final McIntegerDataValue ONE;

		public McTestTableGrandTotalRecord(final McIntegerDataValue INTEGERFIELD, final McRealDataValue REALFIELD, final McAmountDataValue AMOUNTFIELD, final McIntegerDataValue ONE) {
			this.INTEGERFIELD = INTEGERFIELD;
			this.REALFIELD = REALFIELD;
			this.AMOUNTFIELD = AMOUNTFIELD;
			this.ONE = ONE;
		}

		/**
		 * Zero starting value for folding rows with add.
		 */
		public McTestTableGrandTotalRecord() {
			this.INTEGERFIELD = McIntegerDataValue.create(0);
			this.REALFIELD = McRealDataValue.create(0D);
			this.AMOUNTFIELD = McAmountDataValue.create(0L);
			this.ONE = McIntegerDataValue.create(0);
		}

		/**
		 * Returns a new record instead of changing this one, so callers must keep the result. Real
		 * values are summed as decimals and amounts as big decimals, and integer sums use int
		 * arithmetic.
		 */
		McTestTableGrandTotalRecord add(final McTestTableRecord testTableRecord) {
			return new McTestTableGrandTotalRecord(
					McIntegerDataValue.create(this.INTEGERFIELD.intValue() + testTableRecord.INTEGERFIELD.intValue()),
					McRealDataValue.create(this.REALFIELD.decimalValue().add(testTableRecord.REALFIELD.decimalValue())),
					McAmountDataValue.create(this.AMOUNTFIELD.bigDecimalValue().add(testTableRecord.AMOUNTFIELD.bigDecimalValue())),
					McIntegerDataValue.create(this.ONE.intValue() + testTableRecord.ONE.intValue()));
		}

		/**
		 * Combines the same four fields that equals compares, with null counting as 0, so equal
		 * records hash equally.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.AMOUNTFIELD == null) ? 0 : this.AMOUNTFIELD.hashCode());
			result = prime * result + ((this.INTEGERFIELD == null) ? 0 : this.INTEGERFIELD.hashCode());
			result = prime * result + ((this.ONE == null) ? 0 : this.ONE.hashCode());
			result = prime * result + ((this.REALFIELD == null) ? 0 : this.REALFIELD.hashCode());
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
			// Requires the exact same class, so a subclass instance never equals a base instance.
			if(getClass() != obj.getClass()) {
				return false;
			}
			final McTestTableGrandTotalRecord other = (McTestTableGrandTotalRecord) obj;
			if(this.AMOUNTFIELD == null) {
				if(other.AMOUNTFIELD != null) {
					return false;
				}
			} else if(!this.AMOUNTFIELD.equalsTS(other.AMOUNTFIELD)) {
				return false;
			}
			if(this.INTEGERFIELD == null) {
				if(other.INTEGERFIELD != null) {
					return false;
				}
			} else if(!this.INTEGERFIELD.equalsTS(other.INTEGERFIELD)) {
				return false;
			}
			if(this.ONE == null) {
				if(other.ONE != null) {
					return false;
				}
			} else if(!this.ONE.equalsTS(other.ONE)) {
				return false;
			}
			if(this.REALFIELD == null) {
				if(other.REALFIELD != null) {
					return false;
				}
			} else if(!this.REALFIELD.equalsTS(other.REALFIELD)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Generates the cartesian product of fixed value lists with sizes 13 string, 4 country, 8
	 * integer, 8 real, 8 amount, 2 boolean, 6 date, 6 time and 1 one, which gives 1,916,928 rows.
	 * The loop nesting, with time innermost, fixes the row numbers. Row 1 is all null or zero with
	 * FALSE, row 2 changes only the time to 20:01:01, and row 7 has date 2020-01-01 with a null
	 * time.
	 */
	public static MiList<McTestTableRecord> getTestTableRows(final MiOpt<MiSet<Integer>> rows) {
		final MiList<McStringDataValue> STRINGFIELD = McTypeSafe.arrayList(
				McStringDataValue.getNull(),
				McStringDataValue.createServerLimited("a"),
				McStringDataValue.createServerLimited("b"),
				McStringDataValue.createServerLimited("c"),

				McStringDataValue.createServerLimited("aa"),
				McStringDataValue.createServerLimited("ab"),
				McStringDataValue.createServerLimited("ac"),

				McStringDataValue.createServerLimited("ba"),
				McStringDataValue.createServerLimited("bb"),
				McStringDataValue.createServerLimited("bc"),

				McStringDataValue.createServerLimited("ca"),
				McStringDataValue.createServerLimited("cb"),
				McStringDataValue.createServerLimited("cc"));
		final MiList<McPopupDataValue> COUNTRYFIELD = McTypeSafe.arrayList(
				McPopupDataValue.getNull(McKey.key("CountryType")),
				McPopupDataValue.createRawPopup(McKey.key("CountryType"), McLiteralName.literalName("United States")),
				McPopupDataValue.createRawPopup(McKey.key("CountryType"), McLiteralName.literalName("Denmark")),
				McPopupDataValue.createRawPopup(McKey.key("CountryType"), McLiteralName.literalName("United Kingdom")));
		final MiList<McBooleanDataValue> BOOLEANFIELD = McTypeSafe.arrayList(McBooleanDataValue.FALSE, McBooleanDataValue.TRUE);
		final MiList<McDateDataValue> DATEFIELD = McTypeSafe.arrayList(
				McDateDataValue.getNull(),
				McDateDataValue.create(2020, 01, 01),
				McDateDataValue.create(2020, 02, 02),
				McDateDataValue.create(2020, 03, 03),

				McDateDataValue.create(2020, 04, 04),
				McDateDataValue.create(2020, 05, 05));
		final MiList<McTimeDataValue> TIMEFIELD = McTypeSafe.arrayList(
				McTimeDataValue.getNull(),
				McTimeDataValue.create(20, 01, 01),
				McTimeDataValue.create(20, 02, 02),
				McTimeDataValue.create(20, 03, 03),

				McTimeDataValue.create(20, 04, 04),
				McTimeDataValue.create(20, 05, 05));
		final MiList<McIntegerDataValue> INTEGERFIELD = McTypeSafe.arrayList(
				McIntegerDataValue.create(0),
				McIntegerDataValue.create(1),
				McIntegerDataValue.create(2),
				McIntegerDataValue.create(3),

				McIntegerDataValue.create(4),
				McIntegerDataValue.create(5),
				McIntegerDataValue.create(6),
				McIntegerDataValue.create(7));
		final MiList<McRealDataValue> REALFIELD = McTypeSafe.arrayList(
				McRealDataValue.create(0D),
				McRealDataValue.create(1D),
				McRealDataValue.create(2D),
				McRealDataValue.create(3D),

				McRealDataValue.create(4D),
				McRealDataValue.create(5D),
				McRealDataValue.create(6D),
				McRealDataValue.create(7D));
		final MiList<McAmountDataValue> AMOUNTFIELD = McTypeSafe.arrayList(
				McAmountDataValue.create(0L),
				McAmountDataValue.create(100L),
				McAmountDataValue.create(200L),
				McAmountDataValue.create(300L),

				McAmountDataValue.create(400L),
				McAmountDataValue.create(500L),
				McAmountDataValue.create(600L),
				McAmountDataValue.create(700L));
		final MiList<McIntegerDataValue> ONE = McTypeSafe.arrayList(
				McIntegerDataValue.create(1));
		// Row numbers start at 1 and advance for every combination, whether or not it is kept, so
		// a row's number never depends on the filter.
		int ROWNUMBER_int = 1;
		final MiList<McTestTableRecord> testDataTable = McTypeSafe.<McTestTableRecord>arrayList();
		for(final McStringDataValue STRINGFIELD_Value : STRINGFIELD) {
			for(final McPopupDataValue COUNTRYFIELD_Value : COUNTRYFIELD) {
				for(final McIntegerDataValue INTEGERFIELD_Value : INTEGERFIELD) {
					for(final McRealDataValue REALFIELD_Value : REALFIELD) {
						for(final McAmountDataValue AMOUNTFIELD_Value : AMOUNTFIELD) {
							for(final McBooleanDataValue BOOLEANFIELD_Value : BOOLEANFIELD) {
								for(final McDateDataValue DATEFIELD_Value : DATEFIELD) {
									for(final McTimeDataValue TIMEFIELD_Value : TIMEFIELD) {
										for(final McIntegerDataValue ONE_Value : ONE) {
											// Absent means every row. Otherwise only the listed
											// numbers are kept, and numbers outside 1 to 1,916,928
											// match nothing.
											if(!rows.isDefined() || rows.get().containsTS(ROWNUMBER_int)) {
												final McTestTableRecord testDataTableRow = new McTestTableRecord(
														STRINGFIELD_Value,
														COUNTRYFIELD_Value,
														BOOLEANFIELD_Value,
														DATEFIELD_Value,
														TIMEFIELD_Value,
														INTEGERFIELD_Value,
														REALFIELD_Value,
														AMOUNTFIELD_Value,
														ONE_Value,
														McIntegerDataValue.create(ROWNUMBER_int)
														);
												testDataTable.add(testDataTableRow);
											}
											ROWNUMBER_int++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return McTypeSafe.unmodifiableList(testDataTable);
	}

	/**
	 * Expected grand total made by folding the selected rows into a zero record. Amount changes
	 * every 72 rows, so rows {1, 73} give amount 100, integer 0, real 0 and one 2.
	 */
	public static McTestTableGrandTotalRecord getTestTableGrandTotalRow(final MiOpt<MiSet<Integer>> rows) {
		McTestTableGrandTotalRecord testTableGrandTotalRow = new McTestTableGrandTotalRecord();
		final MiList<McTestTableRecord> testTableRows = getTestTableRows(rows);
		for(final McTestTableRecord testTableRow : testTableRows) {
			testTableGrandTotalRow = testTableGrandTotalRow.add(testTableRow);
		}
		return testTableGrandTotalRow;
	}

	/**
	 * Reads the four "$sum" columns from a report result. Each must hold exactly one value of the
	 * matching type, and the assertions check this before the casts.
	 */
	public static McTestTableGrandTotalRecord getTestTableGrandTotalRow(final McMirdoData mirdoData) {
		final MiList<McDataValue> INTEGERFIELD_GrandTotals = getMirdoDataColumn(McKey.key("integerfield$sum"), mirdoData);
		final MiList<McDataValue> REALFIELD_GrandTotals = getMirdoDataColumn(McKey.key("realfield$sum"), mirdoData);
		final MiList<McDataValue> AMOUNTFIELD_GrandTotals = getMirdoDataColumn(McKey.key("amountfield$sum"), mirdoData);
		final MiList<McDataValue> ONEFIELD_GrandTotals = getMirdoDataColumn(McKey.key("one$sum"), mirdoData);
		McAssert.assertTrue(INTEGERFIELD_GrandTotals.size() == 1, "INTEGERFIELD_GrandTotals expected to be 1");
		McAssert.assertTrue(REALFIELD_GrandTotals.size() == 1, "REALFIELD_GrandTotals expected to be 1");
		McAssert.assertTrue(AMOUNTFIELD_GrandTotals.size() == 1, "AMOUNTFIELD_GrandTotals expected to be 1");
		McAssert.assertTrue(ONEFIELD_GrandTotals.size() == 1, "ONEFIELD_GrandTotals expected to be 1");
		McAssert.assertTrue(INTEGERFIELD_GrandTotals.get(0) instanceof McIntegerDataValue, "INTEGERFIELD_GrandTotals expected to be McIntegerDataValue");
		McAssert.assertTrue(REALFIELD_GrandTotals.get(0) instanceof McRealDataValue, "REALFIELD_GrandTotals expected to be McRealDataValue");
		McAssert.assertTrue(AMOUNTFIELD_GrandTotals.get(0) instanceof McAmountDataValue, "AMOUNTFIELD_GrandTotals expected to be McAmountDataValue");
		McAssert.assertTrue(ONEFIELD_GrandTotals.get(0) instanceof McIntegerDataValue, "ONEFIELD_GrandTotals expected to be McIntegerDataValue");
		return new McTestTableGrandTotalRecord(
				(McIntegerDataValue)INTEGERFIELD_GrandTotals.get(0),
				(McRealDataValue)REALFIELD_GrandTotals.get(0),
				(McAmountDataValue)AMOUNTFIELD_GrandTotals.get(0),
				(McIntegerDataValue)ONEFIELD_GrandTotals.get(0));
	}

	/**
	 * Transposes column lists into rows, ordered by the cursor's value and group-value field ids.
	 * All columns must have the same length. With no field ids, the set of sizes is empty and the
	 * assertion fails.
	 */
	public static MiList<MiList<McDataValue>> getMirdoDataRows(final McMirdoData mirdoData) {
		final MiList<MiKey> qualifiedFieldIds = mirdoData.getCursor().getValueAndGroupValueQualifiedFieldIds();
		final MiList<MiList<McDataValue>> mirdoDataColumns = McTypeSafe.arrayList();
		for(final MiKey qualifiedFieldId : qualifiedFieldIds) {
			mirdoDataColumns.add(getMirdoDataColumn(qualifiedFieldId, mirdoData));
		}
		McAssert.assertTrue(mirdoDataColumns.stream().map(l -> l.size()).collect(Collectors.toSet()).size() == 1, "No all mirdo data columns are of the same size");
		final MiList<MiList<McDataValue>> mirdoDataRows = McTypeSafe.arrayList();
		for(int i = 0; i < mirdoDataColumns.get(0).size(); i++) {
			final MiList<McDataValue> mirdoDataRow = McTypeSafe.arrayList();
			for(int j = 0; j < qualifiedFieldIds.size(); j++) {
				mirdoDataRow.add(mirdoDataColumns.get(j).get(i));
			}
			mirdoDataRows.add(mirdoDataRow);
		}
		return mirdoDataRows;
	}

	/**
	 * Progress is printed on every 20th counted call, or when more than 2 seconds have passed
	 * since the previous counted call.
	 */
	private static final int WHEN_TO_REPORT_PROGRESS_COUNT = 20;
	private static final int WHEN_TO_REPORT_PROGRESS_DURATION = 2;
	/**
	 * One lock guards both testCount and testInstant, so the count and the time of the previous
	 * call change together.
	 */
	private static final Object testCountAndInstantLock = new Object();
	private static int testCount = 0;
	private static Instant testInstant = Instant.now();
	private static final String ANALYZER_LOG_TESTS = "com.zalralix.api.roe.utils.test.log";
	/**
	 * Template id that limitReportTemplateIds keeps whenever the input set contains it.
	 */
	public static final String ANALYZER_TEST_TABLE_TV_UNIVERSE = "B__::A___ANALYZERTESTTABLE_TV_UNIVERSE";

	/**
	 * True only when the system property holds exactly the string "true". Comparing from the
	 * literal also handles an absent property.
	 */
	private static boolean isLogTests() {
		final Properties properties = System.getProperties();
		if(properties != null) {
			if("true".equals(properties.get(ANALYZER_LOG_TESTS))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts calls only while logging is on. The time gap is measured from the previous call, not
	 * the previous print. Nineteen quick calls print nothing, and the twentieth prints "Testing,
	 * count: 20".
	 */
	public static void test() {
		if(isLogTests()) {
			synchronized (testCountAndInstantLock) {
				testCount++;
				final Instant previousInstant = testInstant;
				testInstant = Instant.now();
				final Instant nextInstant = testInstant;
				final boolean reportWhenTestCount = testCount % WHEN_TO_REPORT_PROGRESS_COUNT == 0;
				final boolean reportWhenInstant = nextInstant.isAfter(previousInstant.plusSeconds(WHEN_TO_REPORT_PROGRESS_DURATION));
				if(reportWhenTestCount || reportWhenInstant) {
					System.out.println(new StringBuilder().append("Testing, count: ").append(testCount).toString());
					System.out.flush();
				}
			}
		}
	}

	/**
	 * Keeps the first five ids in list order. Shorter lists are returned whole.
	 */
	public static MiList<McReportTemplateId> limitReportTemplateIds(final MiList<McReportTemplateId> reportTemplateIdList) {
		return McTypeSafe.convertList(reportTemplateIdList.stream().limit(5).collect(Collectors.toList()));
	}

	/**
	 * Result holds the fixed test-table id if present, plus up to two ids from the set's iteration
	 * order, or none when limited tests are on. Collecting to a set merges the fixed id if it is
	 * also among those two, so the result has 0 to 3 ids.
	 */
	public static MiSet<McReportTemplateId> limitReportTemplateIds(final MiSet<McReportTemplateId> reportTemplateIdSet) {
		try {
			// Make sure ANALYZER_TEST_TABLE_TV_UNIVERSE is included
			final McReportTemplateId analyzerTestTableTVUniverse = McReportTemplateId.key(ANALYZER_TEST_TABLE_TV_UNIVERSE);
			return McTypeSafe.convertSet(Stream.concat(
					// Always include analyzerTestTableTVUniverse, if it exists
					reportTemplateIdSet.containsTS(analyzerTestTableTVUniverse) ?
							Stream.of(analyzerTestTableTVUniverse) : Stream.empty(),
							// Extend by up to two others (in arbitrary order)
							reportTemplateIdSet.stream().limit(isLimitedTests() ? 0 : 2)).collect(Collectors.toSet()));
		} catch (final McCannotConstructId ccid) {
			// A McCannotConstructId from building the fixed id is reported through McAssert.fail,
			// and an empty set is returned afterwards.
			McAssert.fail(ccid.getMessage());
			return McTypeSafe.emptySet();
		}
	}

	public static McCategoryId testCategoryId() throws McCannotConstructId {
		return McCategoryId.key("ChartCategory");
	}

	/**
	 * Returns a new random UUID on each call.
	 */
	public static UUID testUUIDId() throws McCannotConstructId {
		return UUID.randomUUID();
	}

	public static McRunId testRunId() throws McCannotConstructId {
		// The run id is derived from the fixed test category id, so every call gives an id built
		// from the same category.
		return McRunId.key(testCategoryId());
	}

	public static String testReportTitle() {
		// A random UUID string, so each call gives a different title.
		return UUID.randomUUID().toString();
	}

	// The property name to look for
	private static final String ANALYZER_LIMITED_TESTS = "com.zalralix.api.roe.utils.test.limited";

	/**
	 * Same check as isLogTests, using the limited-tests property. It also controls how many extra
	 * ids limitReportTemplateIds keeps.
	 */
	public static boolean isLimitedTests() {
		final Properties properties = System.getProperties();
		if(properties != null) {
			if("true".equals(properties.get(ANALYZER_LIMITED_TESTS))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a report over nine fixed column ids. Only the first five can be subtotalled, each by
	 * its own flag. The template's setups, help, properties and definitions are reused. Row and
	 * streaming selections are always present. Supplied streaming data wins over the template's
	 * data. With includeRowRestrictions, countryTypeDataValues must have at least two elements.
	 */
	public static McVerifiedReport getSubtotallingReport(final McUnverifiedReport reportTemplate,
			final MiList<McPopupDataValue> countryTypeDataValues,
			final boolean subTotalStringField, final boolean subTotalCountryField,
			final boolean subTotalBooleanField, final boolean subTotalDateField, final boolean subTotalTimeField,
			final boolean includeRowRestrictions, final MiOpt<McRowRange> rowRange, final MiOpt<McStreamingSelectionData> streamingSelectionData)
					throws McRoeApiNoAccess, McRoeApiNotFound,
					McRoeApiInternalError, McCannotConstructId, McCallException,
					McCannotConstructVerifiedReport {
		final MiList<McColumnSelectionColumn> columnSelectionColumnList = McTypeSafe.arrayList();
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("stringfield"), subTotalStringField));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("countryfield"), subTotalCountryField));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("booleanfield"), subTotalBooleanField));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("datefield"), subTotalDateField));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("timefield"), subTotalTimeField));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("realfield"), false));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("amountfield"), false));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("rownumber"), false));
		columnSelectionColumnList.add(new McColumnSelectionColumn(McOpt.none(), McKey.key("one"), false));
		final MiList<McEntryGroup> entryGroupList = McTypeSafe.arrayList();
		if(includeRowRestrictions) {
			// Criteria are grouped into one dynamic-column entry under an empty group key.
			// stringfield gets two like criteria, "a" and "aa". countryfield gets eq on the first
			// two given popups. booleanfield gets eq false, datefield eq 2020-01-01, realfield eq
			// 1 and amountfield eq 100.
			entryGroupList.add(new McEntryGroup(McTypeSafe.arrayList(
					new McEntryDynamicColumn(McTypeSafe.arrayList(
							new McColumnEntry(McTypeSafe.arrayList(
									new McCriteria(McTypeSafe.arrayList(new McValue(McDataValue.string("a"))), McKey.key("like")),
									new McCriteria(McTypeSafe.arrayList(new McValue(McDataValue.string("aa"))), McKey.key("like"))), McKey.key("stringfield")),
							new McColumnEntry(McTypeSafe.arrayList(
									new McCriteria(McTypeSafe.arrayList(new McValue(countryTypeDataValues.get(0))), McKey.key("eq")),
									new McCriteria(McTypeSafe.arrayList(new McValue(countryTypeDataValues.get(1))), McKey.key("eq"))), McKey.key("countryfield")),
							new McColumnEntry(McTypeSafe.arrayList(
									new McCriteria(McTypeSafe.arrayList(new McValue(McDataValue.bool(false))), McKey.key("eq"))), McKey.key("booleanfield")),
							new McColumnEntry(McTypeSafe.arrayList(
									new McCriteria(McTypeSafe.arrayList(new McValue(McDataValue.date(2020, 01, 01))), McKey.key("eq"))), McKey.key("datefield")),
							new McColumnEntry(McTypeSafe.arrayList(
									new McCriteria(McTypeSafe.arrayList(new McValue(McDataValue.real(1D))), McKey.key("eq"))), McKey.key("realfield")),
							new McColumnEntry(McTypeSafe.arrayList(
									new McCriteria(McTypeSafe.arrayList(new McValue(McDataValue.amount(100L))), McKey.key("eq"))), McKey.key("amountfield"))))),
					McKey.key("")));
		}
		final McUnverifiedReport unverifiedReport = new McUnverifiedReport(reportTemplate.getReportTemplateId(), reportTemplate.getReportId(), reportTemplate.getHelp(), reportTemplate.getProperties(),
				McOpt.opt(new McColumnSelection(reportTemplate.getColumnSelection().flatMap(cs -> cs.getSetup()),
						McOpt.opt(new McColumnSelectionData(columnSelectionColumnList, McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none(), McOpt.none())))),
				McOpt.opt(new McRowSelection(reportTemplate.getRowSelection().flatMap(cs -> cs.getSetup()),
						McOpt.opt(new McRowSelectionData(rowRange, entryGroupList)))),
				McOpt.opt(new McStreamingSelection(reportTemplate.getStreamingSelection().flatMap(ss -> ss.getSetup()),
						streamingSelectionData.isDefined() ? streamingSelectionData : reportTemplate.getStreamingSelection().flatMap(ss -> ss.getData()))),
				reportTemplate.getDefinitions());
		return new McVerifiedReport(unverifiedReport);
	}

	/**
	 * Returns the mirdo data that MirdoDataVisitor builds from the pipe, once the pipe reports
	 * closed; other elements give none and reading goes on. Timeout and interruption give none.
	 */
	public static class McTestMirdoDataMirdoDataStreamer extends McRoeBase {
		/**
		 * Each receiveElement call feeds the visitor, and the loop ends only when the visitor
		 * returns a value or an exception is thrown. An IOException propagates to the caller.
		 */
		public MiOpt<McMirdoData> stream(final McMirdoDataPipe mirdoDataPipe) throws IOException {
			final MiMirdoDataPipeElementVisitor<MiOpt<McMirdoData>, IOException> mirdoDataPipeElementVisitor = new MirdoDataVisitor(this);
			try {
				while(true) {
					final MiOpt<McMirdoData> mirdoData = mirdoDataPipe.receiveElement().accept(mirdoDataPipeElementVisitor);
					if(mirdoData.isDefined()) {
						return mirdoData;
					}
				}
			} catch (final InterruptedException ie) { // NOSONAR
				return McOpt.none();
			} catch (final TimeoutException te) { // NOSONAR
				return McOpt.none();
			}
		}
	}

	/**
	 * Returns the query$RowCount value that RowCountVisitor reads from the mirdo data, once the pipe
	 * reports closed; other elements give none and reading goes on.
	 */
	public static class McTestMirdoDataCountMirdoDataStreamer extends McRoeBase {
		/**
		 * Same receive loop as the mirdo data streamer, ending with the row count value instead of
		 * the full data.
		 */
		public MiOpt<McDataValue> stream(final McMirdoDataPipe mirdoDataPipe) throws IOException {
			final MiMirdoDataPipeElementVisitor<MiOpt<McDataValue>, IOException> mirdoDataPipeElementVisitor = new RowCountVisitor(this);
			try {
				while(true) {
					final MiOpt<McDataValue> rowCount = mirdoDataPipe.receiveElement().accept(mirdoDataPipeElementVisitor);
					if(rowCount.isDefined()) {
						return rowCount;
					}
				}
			} catch (final InterruptedException ie) { // NOSONAR
				return McOpt.none();
			} catch (final TimeoutException te) { // NOSONAR
				return McOpt.none();
			}
		}
	}

	/**
	 * Replaces the query$date and query$time system values in the main cursor's single row with
	 * 2020-01-01 and 12:01:01, which makes them independent of when the report ran. It asserts
	 * that the outer cursor is "main", that there is exactly one row and that each column exists
	 * once. Nested cursor data, the count and the row index are kept.
	 */
	private static MiOpt<McMirdoData.McMirdoCursorData> zeroCursorDataDateAndTime(final MiOpt<McMirdoData> mirdoData) {
		if(mirdoData.isDefined()) {
			final MiOpt<McMirdoData.McMirdoCursorData> mirdoCursorData = mirdoData.get().getCursorData();
			if(mirdoCursorData.isDefined()) {
				McAssert.assertTrue(mirdoCursorData.get().getCursorId().equalsTS(McKey.key("main")), "Outermost cursor data is not for 'main' cursor, is: {}", mirdoCursorData.get().getCursorId());
				final MiList<McMirdoData.McMirdoRow> rowList = mirdoCursorData.get().getRowList();
				McAssert.assertTrue(rowList.size() == 1, "'rowList' size is not 1, is: {}", rowList.size());
				final McMirdoData.McMirdoRow row = rowList.get(0);
				// The values are collected into a new list before overwriting, so the original
				// row's value list is left unchanged.
				final MiList<McDataValue> newColumnDataList = McTypeSafe.convertList(row.getColumnDataList().stream().collect(Collectors.toList()));
				// The first filter keeps the main cursor, and the second keeps the column with the
				// given qualified field id that is a system value.
				final MiList<McMirdoCursor.McColumn> dateColumns = mirdoData.get().getCursor().getFilteredColumns(c -> c.getCursorId().equalsTS(McKey.key("main")), c -> c.getQualifiedFieldId().equalsTS(McKey.key("query$date")) && c.getValueType() == McMirdoCursor.MeValueType.SYSTEMVALUE);
				McAssert.assertTrue(dateColumns.size() == 1, "Expected 1 'McColumn' in 'dateColumns', is: {}", dateColumns.size());
				final MiList<McMirdoCursor.McColumn> timeColumns = mirdoData.get().getCursor().getFilteredColumns(c -> c.getCursorId().equalsTS(McKey.key("main")), c -> c.getQualifiedFieldId().equalsTS(McKey.key("query$time")) && c.getValueType() == McMirdoCursor.MeValueType.SYSTEMVALUE);
				McAssert.assertTrue(timeColumns.size() == 1, "Expected 1 'McColumn' in 'timeColumns', is: {}", timeColumns.size());
				// Column indexes are 1-based, like in getMirdoDataColumn.
				newColumnDataList.set(dateColumns.get(0).getIndex() - 1, McDataValue.date(2020, 01, 01));
				newColumnDataList.set(timeColumns.get(0).getIndex() - 1, McDataValue.time(12, 01, 01));
				final McMirdoData.McMirdoRow newRow = new McMirdoData.McMirdoRow(row.getCursorDataList(), newColumnDataList, row.getIndex());
				return McOpt.opt(new McMirdoData.McMirdoCursorData(mirdoCursorData.get().getCursorId(), mirdoCursorData.get().getCount(), McTypeSafe.arrayList(newRow)));
			}
		}
		return McOpt.none();
	}

	/**
	 * Returns a copy with the uuid and streaming parts cleared and the date and time fixed in the
	 * cursor data. Other parts are carried over. Cursor data becomes none when the input has none,
	 * and absent input gives none.
	 */
	public static MiOpt<McMirdoData> zeroMirdoDataUuidDateTimeAndStreaming(final MiOpt<McMirdoData> mirdoData) {
		if(mirdoData.isDefined()) {
			return McOpt.opt(new McMirdoData(
					mirdoData.get().getReportTemplateId(),
					mirdoData.get().getReportId(),
					McOpt.none(),  // uuid
					mirdoData.get().getCursor(),
					zeroCursorDataDateAndTime(mirdoData),
					mirdoData.get().getCursorDataMore(),
					McOpt.none(), // streaming
					mirdoData.get().getReportLayout()));
		}
		return McOpt.<McMirdoData>none();
	}
}
