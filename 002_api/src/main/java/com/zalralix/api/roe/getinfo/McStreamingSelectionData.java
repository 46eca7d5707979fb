package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

/**
 * Streaming selection data defining the output format, title, file name and subtotal and grand total presence
 */
public class McStreamingSelectionData extends McRoeBase {

	// Instance variables *******************************************************

	/** -- Required - The id of the requested streaming format. */
	final MiKey streamingId;
	/** -- Optional - The requested name of the output file if any. */
	final MiOpt<String> fileName;
	/** -- Optional - Whether report titles are included */
	final MiOpt<Boolean> includeReportTitles;
	/** -- Optional - Whether report subtotals are included */
	final MiOpt<Boolean> includeReportSubTotals;
	/** -- Optional - Whether the report grand total is included */
	final MiOpt<Boolean> includeReportGrandTotal;

	// Invariant ****************************************************************

	private boolean invariant() {
		// Every field must be non-null. An optional value is none, never null. The streaming id is
		// not validated here; McStreamingSelection.check reports unknown ids.
		McAssert.assertNotNull(this.streamingId);
		McAssert.assertNotNull(this.fileName);
		McAssert.assertNotNull(this.includeReportTitles);
		McAssert.assertNotNull(this.includeReportSubTotals);
		McAssert.assertNotNull(this.includeReportGrandTotal);
		return true;
	}

	// Constructors *************************************************************

	/** Constructs a streaming selection data */
	public McStreamingSelectionData(final MiKey streamingId,//
			final MiOpt<String> fileName,//
			final MiOpt<Boolean> includeReportTitles,//
			final MiOpt<Boolean> includeReportSubTotals,//
			final MiOpt<Boolean> includeReportGrandTotal) //
	{
		this.streamingId = streamingId;
		this.fileName = fileName;
		this.includeReportTitles = includeReportTitles;
		this.includeReportSubTotals = includeReportSubTotals;
		this.includeReportGrandTotal = includeReportGrandTotal;
		assert this.invariant();
	}

	// Attribute getters ********************************************************

	/** Returns the id of the requested streaming format. */
	public MiKey getStreamingId() {
		return this.streamingId;
	}

	/** Returns the name of the output file if any. */
	public MiOpt<String> getFileName() {
		return this.fileName;
	}

	/** Returns whether the report titles are included, if defined */
	public MiOpt<Boolean> getIncludeReportTitles() {
		return this.includeReportTitles;
	}

	/** Returns whether the report subtotals are included, if defined */
	public MiOpt<Boolean> getIncludeReportSubTotals() {
		return this.includeReportSubTotals;
	}

	/** Returns whether the report grand total is included, if defined */
	public MiOpt<Boolean> getIncludeReportGrandTotal() {
		return this.includeReportGrandTotal;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.fileName == null) ? 0 : this.fileName.hashCode());
		result = prime * result + ((this.includeReportGrandTotal == null) ? 0 : this.includeReportGrandTotal.hashCode());
		result = prime * result + ((this.includeReportSubTotals == null) ? 0 : this.includeReportSubTotals.hashCode());
		result = prime * result + ((this.includeReportTitles == null) ? 0 : this.includeReportTitles.hashCode());
		result = prime * result + ((this.streamingId == null) ? 0 : this.streamingId.hashCode());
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
		final McStreamingSelectionData other = (McStreamingSelectionData)obj;
		if (this.fileName == null) {
			if (other.fileName != null) {
				return false;
			}
		} else if (!this.fileName.equals(other.fileName)) {
			return false;
		}
		if (this.includeReportGrandTotal == null) {
			if (other.includeReportGrandTotal != null) {
				return false;
			}
		} else if (!this.includeReportGrandTotal.equals(other.includeReportGrandTotal)) {
			return false;
		}
		if (this.includeReportSubTotals == null) {
			if (other.includeReportSubTotals != null) {
				return false;
			}
		} else if (!this.includeReportSubTotals.equals(other.includeReportSubTotals)) {
			return false;
		}
		if (this.includeReportTitles == null) {
			if (other.includeReportTitles != null) {
				return false;
			}
		} else if (!this.includeReportTitles.equals(other.includeReportTitles)) {
			return false;
		}
		if (this.streamingId == null) {
			if (other.streamingId != null) {
				return false;
			}
		} else if (!this.streamingId.equalsTS(other.streamingId)) {
			return false;
		}
		return true;
	}

}
