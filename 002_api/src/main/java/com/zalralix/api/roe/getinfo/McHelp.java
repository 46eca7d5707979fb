/*
 * Holds the help texts for one item: an optional summary and text, plus a required title and
 * optional description for both a template and a report. All six values are stored as given and
 * checked only when Java assertions are enabled. Equality and hashing use all six fields.
 */
package com.zalralix.api.roe.getinfo;

import static com.zalralix.api.roe.utils.McRoeCheckUtils.assertNoISOControlCharacters;
import static com.zalralix.api.roe.utils.McRoeCheckUtils.assertServerLimited;
import static com.zalralix.util.errorhandling.McAssert.assertFalse;
import static com.zalralix.util.errorhandling.McAssert.assertImply;
import static com.zalralix.util.errorhandling.McAssert.assertNotNull;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.MiOpt;

public final class McHelp extends McRoeBase {
	/**
	 * The optional fields are never null themselves; absence is expressed by an empty optional,
	 * which the invariant checks with isDefined.
	 */
	private final MiOpt<String> summary;
	private final MiOpt<String> text;
	private final String templateTitle;
	private final MiOpt<String> templateDescription;
	private final String reportTitle;
	private final MiOpt<String> reportDescription;

	/**
	 * Returns true so it can sit inside an assert; with assertions disabled none of these checks
	 * runs.
	 */
	private boolean invariant() {
		assertNotNull(this.summary);
		assertNotNull(this.text);
		assertNotNull(this.templateTitle);
		assertNotNull(this.templateDescription);
		assertNotNull(this.reportTitle);
		assertNotNull(this.reportDescription);

		// Length limits and control-character checks cover only the template and report fields;
		// summary and text are checked only for null and, when present, non-emptiness.
		assertServerLimited(this.templateTitle, "templateTitle");
		assertServerLimited(this.templateDescription, "templateDescription");
		assertServerLimited(this.reportTitle, "reportTitle");
		assertServerLimited(this.reportDescription, "reportDescription");

		assertNoISOControlCharacters(this.templateTitle, "templateTitle");
		assertNoISOControlCharacters(this.templateDescription, "templateDescription");
		assertNoISOControlCharacters(this.reportTitle, "reportTitle");
		assertNoISOControlCharacters(this.reportDescription, "reportDescription");

		assertFalse(this.templateTitle.isEmpty(), "Template title must be non-empty");
		assertFalse(this.reportTitle.isEmpty(), "Report title must be non-empty");

		// A present value must have at least one character, so an empty string has to be passed as
		// an empty optional rather than a present "".
		assertImply(this.summary.isDefined(), () -> !this.summary.get().isEmpty(), "Summary, if defined, must not be empty");
		assertImply(this.text.isDefined(), () -> !this.text.get().isEmpty(), "Text, if defined, must not be empty");
		assertImply(this.templateDescription.isDefined(), () -> !this.templateDescription.get().isEmpty(), "Template description, if defined, must not be empty");
		assertImply(this.reportDescription.isDefined(), () -> !this.reportDescription.get().isEmpty(), "Report description, if defined, must not be empty");
		return true;
	}

	/**
	 * Arguments are stored as given, with no trimming, copying or defaulting.
	 */
	public McHelp(final MiOpt<String> summary, final MiOpt<String> text, final String templateTitle, final MiOpt<String> templateDescription,
			final String reportTitle, final MiOpt<String> reportDescription) {
		this.summary = summary;
		this.text = text;
		this.templateTitle = templateTitle;
		this.templateDescription = templateDescription;
		this.reportTitle = reportTitle;
		this.reportDescription = reportDescription;
		assert invariant();
	}

	public MiOpt<String> getSummary() {
		return this.summary;
	}

	public MiOpt<String> getText() {
		return this.text;
	}

	public String getTemplateTitle() {
		return this.templateTitle;
	}

	public MiOpt<String> getTemplateDescription() {
		return this.templateDescription;
	}

	public String getReportTitle() {
		return this.reportTitle;
	}

	public MiOpt<String> getReportDescription() {
		return this.reportDescription;
	}

	/**
	 * Combines all six fields, so two help objects are equal only if every optional and every
	 * title match.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.reportDescription == null) ? 0 : this.reportDescription.hashCode());
		result = prime * result + ((this.reportTitle == null) ? 0 : this.reportTitle.hashCode());
		result = prime * result + ((this.summary == null) ? 0 : this.summary.hashCode());
		result = prime * result + ((this.templateDescription == null) ? 0 : this.templateDescription.hashCode());
		result = prime * result + ((this.templateTitle == null) ? 0 : this.templateTitle.hashCode());
		result = prime * result + ((this.text == null) ? 0 : this.text.hashCode());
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
		final McHelp other = (McHelp)obj;
		if(this.reportDescription == null) {
			if(other.reportDescription != null) {
				return false;
			}
		} else if(!this.reportDescription.equals(other.reportDescription)) {
			return false;
		}
		if(this.reportTitle == null) {
			if(other.reportTitle != null) {
				return false;
			}
		} else if(!this.reportTitle.equals(other.reportTitle)) {
			return false;
		}
		if(this.summary == null) {
			if(other.summary != null) {
				return false;
			}
		} else if(!this.summary.equals(other.summary)) {
			return false;
		}
		if(this.templateDescription == null) {
			if(other.templateDescription != null) {
				return false;
			}
		} else if(!this.templateDescription.equals(other.templateDescription)) {
			return false;
		}
		if(this.templateTitle == null) {
			if(other.templateTitle != null) {
				return false;
			}
		} else if(!this.templateTitle.equals(other.templateTitle)) {
			return false;
		}
		if(this.text == null) {
			if(other.text != null) {
				return false;
			}
		} else if(!this.text.equals(other.text)) {
			return false;
		}
		return true;
	}
}
