package com.zalralix.util.messages;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * Translation dictionary: term to localized text.
 */
public interface MiDictionary {

	/** Translation of term, none if the dictionary does not know it. */
	MiOpt<String> translate(String term);

	/** Holder of the empty dictionary. */
	final class Empty implements MiDictionary {
		private static final MiDictionary INSTANCE = new Empty();

		private Empty() {
		}

		/** The shared empty dictionary. */
		public static MiDictionary get() {
			return INSTANCE;
		}

		@Override
		public MiOpt<String> translate(String term) {
			return McOpt.none();
		}

		@Override
		public String toString() {
			return "MiDictionary.Empty";
		}
	}
}
