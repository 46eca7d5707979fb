package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.text.McMessageTerms;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;

/**
 * Streaming selection setup containing information about how a report is sent to an output streaming format.
 */
public class McStreamingSelectionSetup extends McRoeBase {

	/**
	 * The set of streaming formats a streaming id is checked against. McStreamingSelection.check
	 * builds its known-id list from these constants.
	 */
	public enum MeStreamingFormat {
		// @formatter:off
		XLSX(McKey.key("xlsx"), McMessageTerms.xlsxFormatTitle().asString()),
		CSV(McKey.key("csv"), McMessageTerms.csvFormatTitle().asString()),
		TSV(McKey.key("tsv"), McMessageTerms.tsvFormatTitle().asString());
		// @formatter:on
		private final MiKey id;
		private final String title;

		private MeStreamingFormat(final MiKey id, final String title) {
			this.id = id;
			this.title = title;
		}

		/** Streaming format id, e.g. 'xlsx', 'csv' or 'tsv' */
		public MiKey getId() {
			return this.id;
		}

		/** Streaming format title */
		public String getTitle() {
			return this.title;
		}

	}

	// Invariant ****************************************************************

	private boolean invariant() {
		// Because the list is built from values(), this size check holds as long as
		// getStreamingFormats keeps returning every constant.
		McAssert.assertNotNull(McStreamingSelectionSetup.getStreamingFormats());
		McAssert.assertTrue(McStreamingSelectionSetup.getStreamingFormats().size() == MeStreamingFormat.values().length,
				"Missing stremaing format values in 'getStreamingFormats'");
		return true;
	}

	// Constructors *************************************************************

	/** Constructs the setup */
	public McStreamingSelectionSetup() {
		assert this.invariant();
	}

	// Attribute getters ********************************************************

	/** Returns all known streaming formats */
	public static MiList<MeStreamingFormat> getStreamingFormats() {
		// Formats are listed in declaration order: XLSX, CSV, TSV.
		return McTypeSafe.convertList(Arrays.asList(MeStreamingFormat.values()));
	}

	/** Returns the streaming format enumeration based on id or none if no such streaming format exists */
	public static MiOpt<MeStreamingFormat> getStreamingFormatFromId(final MiKey id) {

		for (final MeStreamingFormat streamingFormat : McStreamingSelectionSetup.getStreamingFormats()) {

			// A null id throws NullPointerException here.
			if (id.equalsTS(streamingFormat.getId())) {

				return McOpt.opt(streamingFormat);
			}

		}

		return McOpt.none();

	}

}
