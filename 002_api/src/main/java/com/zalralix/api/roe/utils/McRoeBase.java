package com.zalralix.api.roe.utils;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Base helper to define nice formatted toString().
 */
public class McRoeBase {

	/**
	 * Shared style: bracketed, one field per line indented two spaces, no identity hash code.
	 */
	private static final ToStringStyle TO_STRING_STYLE = new ToStringStyle() {

		/** Use serialVersionUID for interoperability. */
		private static final long serialVersionUID = -4416027213721754823L;

		{
			setContentStart("[");
			setFieldSeparator(System.lineSeparator() + "  ");
			setFieldSeparatorAtStart(true);
			setContentEnd(System.lineSeparator() + "]");
			setUseIdentityHashCode(false);
		}

		/**
		 * Ensure Singleton after serialization.
		 *
		 * @return singleton instance
		 */
		private Object readResolve() {
			// Returns the shared instance so deserialization does not produce a second style.
			return McRoeBase.TO_STRING_STYLE;
		}

	};

	/**
	 * Standard way of defining toString()
	 */
	@Override
	public final String toString() {
		return toString(this);
	}

	public static String toString(Object o) {
		// Indents every line once more, so nested values printed inside a field sit one level
		// deeper.
		return ReflectionToStringBuilder.toString(o, McRoeBase.TO_STRING_STYLE)
				.replace(System.lineSeparator(), System.lineSeparator() + "  ");
	}

}
