/*
 * Holds the input for a report import: the xro XML text, an optional menu path and an optional
 * title. The constructor stores the values and asserts that none is null. It then validates them,
 * turning any failure into McCannotConstructReportImport with the original message. The menu path
 * needs no check here, since McReportMenuPath validates itself when built.
 */
package com.zalralix.api.roe.importexport;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.roe.getlist.McReportMenuPath;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

public class McReportImport extends McRoeBase {

	public static final class McCannotConstructReportImport extends Exception {
		private static final long serialVersionUID = -3003565281134648597L;
		public McCannotConstructReportImport(final String message) { super(message); }
		public McCannotConstructReportImport(final Throwable t) { super(t); }
	}

	final String xro;
	final MiOpt<McReportMenuPath> reportMenuPath;
	final MiOpt<String> reportTitle;

	private final void check() {
		McAssert.assertFalse(this.xro.isEmpty(), "Unexpected empty xro XML for report import");
		/* Only validates the XML as an unlimited string data value; the created value is discarded */
		McStringDataValue.createUnlimited(this.xro);
		McRoeCheckUtils.assertServerLimited(this.reportTitle, "report title");
		McRoeCheckUtils.assertNoISOControlCharacters(this.reportTitle, "report title");
	}

	private final boolean invariant() {
		McAssert.assertNotNull(this.xro);
		McAssert.assertNotNull(this.reportMenuPath);
		McAssert.assertNotNull(this.reportTitle);
		return true;
	}

	public McReportImport(final String xro, final MiOpt<McReportMenuPath> reportMenuPath,
			final MiOpt<String> reportTitle) throws McCannotConstructReportImport {
		this.xro = xro;
		this.reportMenuPath = reportMenuPath;
		this.reportTitle = reportTitle;
		// When assertions are off and xro is null, the isEmpty call in check throws a
		// NullPointerException, and the catch below still turns it into
		// McCannotConstructReportImport.
		assert invariant();
		try {
			check();
		} catch(Throwable t) {
			throw new McCannotConstructReportImport(t.getMessage());
		}
	}

	public String getXro() {
		return this.xro;
	}

	public MiOpt<McReportMenuPath> getReportMenuPath() {
		return this.reportMenuPath;
	}

	public MiOpt<String> getReportTitle() {
		return this.reportTitle;
	}

}
