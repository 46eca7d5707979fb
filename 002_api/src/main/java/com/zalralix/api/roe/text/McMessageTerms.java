/*
 * Supplies localized format titles by looking up fixed keys in one text bundle through a single
 * shared factory.
 */
package com.zalralix.api.roe.text;

import com.zalralix.util.MiText;
import com.zalralix.util.text.McTextFactory;
import com.zalralix.util.text.MiBundleText;
import com.zalralix.util.text.MiTextFactory;

/**
 * Defines texts, such as format titles, that are defined in the ROE text bundle.
 */
public final class McMessageTerms {

	/**
	 * Single constant that identifies the bundle passed to McTextFactory.bundle.
	 */
	private enum BundleText implements MiBundleText {
		BUNDLE_TEXT;
	}

	private static final MiTextFactory.MiLocalize TEXT_FACTORY = McTextFactory.bundle(BundleText.BUNDLE_TEXT);

	private McMessageTerms() {}

	/**
	 * Each call returns the term for its key from the shared factory.
	 */
	public static final MiText xlsxFormatTitle() {
		return TEXT_FACTORY.term("ExcelFormatTitle");
	}

	public static final MiText csvFormatTitle() {
		return TEXT_FACTORY.term("CSVFormatTitle");
	}

	public static final MiText tsvFormatTitle() {
		return TEXT_FACTORY.term("TSVFormatTitle");
	}

}
