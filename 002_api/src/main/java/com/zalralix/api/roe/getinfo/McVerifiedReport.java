/*
 * Holds a report whose parts have passed check(). The constructor that takes an unverified report
 * throws McCannotConstructVerifiedReport when check() returns messages. The other constructors
 * copy an already verified report, optionally replacing its help, properties or row selection.
 * Each constructor then runs invariant() inside a Java assert, which further requires definitions,
 * requires every column that the column or row selection references to be defined, and applies a
 * sub-total rule to key columns. recordLimit returns a new verified report rather than modifying
 * this one.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Set;
import java.util.stream.Collectors;

public class McVerifiedReport extends McReport {

	/**
	 * Returns true for use in an assert; failures surface through McAssert.
	 */
	private boolean invariant() {
		McAssert.assertTrue(this.getDefinitions().isDefined(), "Definitions expected to be defined");
		final McDefinitions definitions = this.getDefinitions().get();
		// Collects every qualified column id the definitions declare; both selections below are
		// checked against this set.
		final Set<MiKey> knownQualifiedColumnIds = definitions.getColumnDefinitions().getColumnDefinitionList().stream()
				.map(e -> e.getQualifiedColumnId())
				.collect(Collectors.toSet());

		if (this.getColumnSelection().isDefined() && this.getColumnSelection().get().getData().isDefined()) {
			final McColumnSelectionData columnSelectionData = this.getColumnSelection().get().getData().get();
			final Set<MiKey> usedQualifiedColumnIds = columnSelectionData.getColumnSelectionColumnList().stream()
					.map(e -> e.getQualifiedColumnId())
					.collect(Collectors.toSet());

			// Computes the used ids minus the known ones only so the failure message can name the
			// offending ids.
			final MiSet<MiKey> unknownQualifiedColumnIds = McTypeSafe.createHashSet();
			unknownQualifiedColumnIds.addAll(usedQualifiedColumnIds);
			unknownQualifiedColumnIds.removeAllTS(knownQualifiedColumnIds);
			McAssert.assertTrue(knownQualifiedColumnIds.containsAll(usedQualifiedColumnIds),
					"Unknown qualified column id's were found:" + unknownQualifiedColumnIds);

			final MiList<McColumnSelectionData.McColumnSelectionColumn> columnSelectionColumnList = columnSelectionData.getColumnSelectionColumnList();
			// Scans to the first non-key column, after which any key column marked as a sub-total
			// fails. E.g. for key A, value B and key C with a sub-total, the scan stops at B and
			// the check on C fails, while a sub-total on A passes.
			for (int i = 0; i < columnSelectionColumnList.size(); i++) {
				final MiOpt<McColumnDefinitions.McColumnDefinition> columnDefinitionI = definitions.getColumnDefinition(columnSelectionColumnList.get(i).getQualifiedColumnId());
				McAssert.assertTrue(columnDefinitionI.isDefined(), "'columnDefinitionI' is undefined");
				if (!columnDefinitionI.get().isKey()) {
					for (int j =i + 1; j < columnSelectionColumnList.size(); j++) {
						final McColumnSelectionData.McColumnSelectionColumn columnSelectionColumnJ = columnSelectionColumnList.get(j);
						final MiOpt<McColumnDefinitions.McColumnDefinition> columnDefinitionJ = definitions.getColumnDefinition(columnSelectionColumnJ.getQualifiedColumnId());
						McAssert.assertTrue(columnDefinitionJ.isDefined(), "'columnDefinitionJ' is undefined");
						if (columnDefinitionJ.get().isKey() && columnSelectionColumnJ.isSubTotal()) {
							/*
							 * It is not ok to have sub total on a key column after the first value column
							 */
							McAssert.assertFalse(columnSelectionColumnList.get(j).isSubTotal(),
									"Key column that is sub total after first value column, qualified column id is:" +
											columnSelectionColumnList.get(j).getQualifiedColumnId().asCanonical());
						}
					}
					// Only the first non-key column starts the inner scan; later non-key columns
					// don't repeat it.
					break;
				}
			}
		}

		if (this.getRowSelection().isDefined() && this.getRowSelection().get().getData().isDefined()) {
			final McRowSelectionData rowSelectionData = this.getRowSelection().get().getData().get();
			// The row selection references columns through the dynamic entries of every entry in
			// every group, and each of those columns must be defined too.
			final Set<MiKey> usedQualifiedColumnIds = rowSelectionData.getEntryGroupList().stream()
					.flatMap(e -> e.getEntryList().stream())
					.flatMap(e -> e.getEntryDynamicList().stream())
					.map(e -> e.getQualifiedColumnId())
					.collect(Collectors.toSet());
			McAssert.assertTrue(knownQualifiedColumnIds.containsAll(usedQualifiedColumnIds),
					"Unknown qualified column id's were found");

		}

		// Runs check() again on the constructed report, so its result must still be empty.
		final MiList<String> checkMessages = this.check();
		McAssert.assertTrue(checkMessages.isEmpty(), "Check fails, messages: " + checkMessages);

		return true;
	}

	/**
	 * Thrown instead of building an invalid report; its message joins the check messages via
	 * McRoeCheckUtils.flattenChecks.
	 */
	public final static class McCannotConstructVerifiedReport extends Exception {

		private static final long serialVersionUID = -1992450261591799783L;

		public McCannotConstructVerifiedReport(final MiList<String> checkResult) {
			super(McRoeCheckUtils.flattenChecks(checkResult));
		}

	}

	/**
	 * Copies the parts first and checks afterwards; a non-empty check result throws, so failing
	 * input never yields a verified report.
	 */
	public McVerifiedReport(final McUnverifiedReport unverifiedReport) throws McCannotConstructVerifiedReport {
		super(unverifiedReport.getReportTemplateId(), unverifiedReport.getReportId(), unverifiedReport.getHelp(), unverifiedReport.getProperties(), unverifiedReport.getColumnSelection(), unverifiedReport.getRowSelection(),
				unverifiedReport.getStreamingSelection(), unverifiedReport.getDefinitions());
		final MiList<String> checkResult = unverifiedReport.check();
		if (checkResult.isEmpty()) {
			assert this.invariant();
		} else {
			throw new McCannotConstructVerifiedReport(checkResult);
		}
	}

	public McVerifiedReport(final McVerifiedReport verifiedReport) {
		super(verifiedReport.getReportTemplateId(), verifiedReport.getReportId(), verifiedReport.getHelp(), verifiedReport.getProperties(), verifiedReport.getColumnSelection(), verifiedReport.getRowSelection(),
				verifiedReport.getStreamingSelection(), verifiedReport.getDefinitions());
		assert this.invariant();
	}

	/**
	 * A defined help or properties argument replaces the copied one; an undefined argument keeps
	 * the source's value.
	 */
	public McVerifiedReport(final McVerifiedReport verifiedReport, final MiOpt<McHelp> help, final MiOpt<McProperties> properties) {
		super(verifiedReport.getReportTemplateId(), verifiedReport.getReportId(), help.mapElse(t -> McOpt.opt(t), verifiedReport.getHelp()), properties.mapElse(t -> McOpt.opt(t), verifiedReport.getProperties()),
				verifiedReport.getColumnSelection(), verifiedReport.getRowSelection(), verifiedReport.getStreamingSelection(), verifiedReport.getDefinitions());
		assert this.invariant();
	}

	/**
	 * Private, so callers can replace the row selection only through recordLimit; an undefined
	 * argument keeps the existing selection.
	 */
	private McVerifiedReport(final McVerifiedReport verifiedReport, final MiOpt<McRowSelection> rowSelection) {
		super(verifiedReport.getReportTemplateId(), verifiedReport.getReportId(), verifiedReport.getHelp(), verifiedReport.getProperties(), verifiedReport.getColumnSelection(), rowSelection.mapElse(t -> McOpt.opt(t), verifiedReport.getRowSelection()), verifiedReport.getStreamingSelection(), verifiedReport.getDefinitions());
		assert this.invariant();
	}

	/**
	 * Requires at least one record and a defined row selection, then returns a new verified report
	 * whose row selection carries the limit, with the invariant checked again.
	 */
	public McVerifiedReport recordLimit(final int maxNoOfRecords) {
		McAssert.assertTrue(maxNoOfRecords >= 1, "maxNoOfRecords expected to be >= 1");
		final MiOpt<McRowSelection> rowSelectionOpt = this.getRowSelection();
		McAssert.assertDefined(rowSelectionOpt, "'rowSelection' expected to be defined");
		final McRowSelection rowSelection = rowSelectionOpt.get();

		return new McVerifiedReport(this, McOpt.opt(rowSelection.recordLimit(maxNoOfRecords)));
	}

}
