/*
 * Holds a report's streaming selection as two independently optional parts, a setup and the data
 * chosen for it. The constructor stores both holders and, with assertions on, only checks that the
 * holders themselves are not null, so an undefined setup or undefined data is a valid state.
 * check() validates the data only when both parts are defined: it compares the chosen format id
 * against the formats listed by McStreamingSelectionSetup and checks the optional file name.
 * Equality and hash codes cover both holders.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.stream.Collectors;

/**
 * A streaming selection, containing both the setup and data, each of which may be undefined
 */
public class McStreamingSelection extends McRoeBase {

	// Instance variables *******************************************************

	private final MiOpt<McStreamingSelectionSetup> setup;
	private final MiOpt<McStreamingSelectionData> data;

	// Invariant ****************************************************************

	private boolean invariant() {
		// An undefined MiOpt passes here; only a null holder is rejected.
		McAssert.assertNotNull(this.setup);
		McAssert.assertNotNull(this.data);
		return true;
	}

	// Constructors *************************************************************

	/** Construct a streaming selection */
	public McStreamingSelection(final MiOpt<McStreamingSelectionSetup> setup, final MiOpt<McStreamingSelectionData> data) {
		this.setup = setup;
		this.data = data;
		assert this.invariant();
	}

	// Public methods ***********************************************************

	/** Returns a list of errors - empty if no errors occurred or if setup or data is undefined */
	public MiList<String> check() {
		if (this.setup.isDefined() && this.data.isDefined()) {
			// The known ids are rebuilt from McStreamingSelectionSetup's format list on every
			// call, so a format added there is accepted here with no change to this class.
			final MiList<MiKey> knownStreamingFormats = McTypeSafe.convertList(McStreamingSelectionSetup.getStreamingFormats().stream().//
					map(sf -> sf.getId()).//
					collect(Collectors.toList()));
			// The comma-joined ids are only used to build the unknown-format message, for example
			// the three enum ids as one string.
			final String knownStreamingFormatsAsString = knownStreamingFormats.stream().map(sf -> sf.asString()).collect(Collectors.joining(","));
			// get() cannot fail here because the guard above has already required the data to be
			// defined.
			final MiKey streamingFormat = this.data.get().getStreamingId();
			final MiOpt<String> fileName = this.data.get().getFileName();

			// Four groups of checks are combined through McRoeCheckUtils.checks. A name made only
			// of blanks, such as "  ", trims to empty and counts as an empty file name, while an
			// undefined name passes that test. The length and control-character checks take the
			// optional name itself.
			return McRoeCheckUtils.checks(//
					() -> McRoeCheckUtils.checks(//
							() -> knownStreamingFormats.containsTS(streamingFormat), //
							() -> "Unknown streaming format id: '" + streamingFormat.asString() + //
									"'. Known streaming format id's are: " + knownStreamingFormatsAsString),
					() -> McRoeCheckUtils.checks(//
							() -> fileName.isDefined() ? !fileName.get().trim().isEmpty() : true, //
							() -> "Empty streaming file name"),
					() -> McRoeCheckUtils.checkServerLimited(fileName, "fileName"),
					() -> McRoeCheckUtils.checkNoISOControlCharacters(fileName, "fileName"));

		}
		// Also reached when either part is undefined, so an empty result does not show whether the
		// data was checked at all.
		return McTypeSafe.emptyList();
	}

	// Attribute getters ********************************************************

	/** Returns the streaming setup if defined */
	public MiOpt<McStreamingSelectionSetup> getSetup() {
		return this.setup;
	}

	/** Returns the ROE streaming selection data if defined */
	public MiOpt<McStreamingSelectionData> getData() {
		return this.data;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.data == null) ? 0 : this.data.hashCode());
		result = prime * result + ((this.setup == null) ? 0 : this.setup.hashCode());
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
		final McStreamingSelection other = (McStreamingSelection)obj;
		if (this.data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!this.data.equals(other.data)) {
			return false;
		}
		if (this.setup == null) {
			if (other.setup != null) {
				return false;
			}
		} else if (!this.setup.equals(other.setup)) {
			return false;
		}
		return true;
	}

}
