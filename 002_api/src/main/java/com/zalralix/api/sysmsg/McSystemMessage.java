/*
 * Models a system message as content plus a viewing scope. A shared Data record holds the display
 * window, a default Text and per-locale Texts, and derives a hex digest from its own content hash.
 * Callers read the window through TimeValues and pick text for a locale through a locale matcher,
 * which falls back to the default text. withScope returns a copy that shares the same Data.
 * Equality and hashing go by Data alone, so two messages that differ only in scope are equal and
 * share a digest.
 */
package com.zalralix.api.sysmsg;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.McLocaleMatcher;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.time.Instant;
import java.util.Locale;
import java.util.Map;

/**
 * Represents a single system message.
 */
public class McSystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Data data;
	private final Scope scope;

	/**
	 * Cached hash of data, where -1 means not yet computed; a real hash that happens to equal -1
	 * is simply recomputed on every call.
	 */
	private int hashCode;

	public static enum Scope {
		ALL, NEW, VISIBLE, HIDDEN
	}

	public static final class TimeValues implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Selects which of getStart and getAt exposes the single time value.
		 */
		public static enum StartAt {
			START, AT
		}

		private final Instant showFrom;
		private final Instant showTo;
		private final StartAt startAt;
		private final Instant time;

		public TimeValues(final Instant showFrom, final Instant showTo, final StartAt startAt, final Instant time) {
			this.showFrom = showFrom;
			this.showTo = showTo;
			this.time = time;
			this.startAt = startAt;
		}

		public boolean showAt(final Instant t) {
			// Both bounds are inclusive: with showFrom 10:00 and showTo 12:00, a t of exactly
			// 12:00 yields true, while 12:00:01 yields false.
			return !showFrom.isAfter(t) && !showTo.isBefore(t);
		}

		public Instant getShowFrom() {
			return showFrom;
		}

		public Instant getShowTo() {
			return showTo;
		}

		public MiOpt<Instant> getStart() {
			// For a START or AT value, exactly one of getStart and getAt is defined and the other
			// returns none.
			return startAt == StartAt.START ? McOpt.opt(time) : McOpt.none();
		}

		public MiOpt<Instant> getAt() {
			return startAt == StartAt.AT ? McOpt.opt(time) : McOpt.none();
		}

		@Override
		public String toString() {
			return String.format(
					"Time(showFrom=%s, showTo=%s, %s=%s)",
					this.showFrom,
					this.showTo,
					this.startAt.toString().toLowerCase(),
					this.time);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.showTo == null ? 0 : this.showTo.hashCode());
			result = prime * result + (this.showFrom == null ? 0 : this.showFrom.hashCode());
			// Uses the enum's ordinal rather than its identity-based hashCode, so the result
			// depends only on the declaration order.
			result = prime * result + (this.startAt == null ? 0 : this.startAt.ordinal());
			result = prime * result + (this.time == null ? 0 : this.time.hashCode());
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
			if (getClass() != obj.getClass()) {
				return false;
			}
			final TimeValues other = (TimeValues)obj;
			if (this.showTo == null) {
				if (other.showTo != null) {
					return false;
				}
			} else if (!this.showTo.equals(other.showTo)) {
				return false;
			}
			if (this.showFrom == null) {
				if (other.showFrom != null) {
					return false;
				}
			} else if (!this.showFrom.equals(other.showFrom)) {
				return false;
			}
			if (this.startAt != other.startAt) {
				return false;
			}
			if (this.time == null) {
				if (other.time != null) {
					return false;
				}
			} else if (!this.time.equals(other.time)) {
				return false;
			}
			return true;
		}

	}

	public static final class Text implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Empty title and message in the root locale; the XML parser compares against this exact
		 * instance to tell whether a default text has already been chosen.
		 */
		public static final Text EMPTY = new Text("", "", Locale.ROOT);

		private final MiText title;
		private final MiText message;
		private final Locale locale;

		public Text(final String title, final String msg, final Locale locale) {
			this.title = McText.text(title, locale);
			this.message = McText.text(msg, locale);
			this.locale = locale;
		}

		public MiText getTitle() {
			return this.title;
		}

		public MiText getMessage() {
			return this.message;
		}

		public Locale getLocale() {
			return this.locale;
		}

		@Override
		public String toString() {
			return String.format("Text(\"%s\": \"%s\")", this.title.asString(), this.message.asString());
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.message == null ? 0 : this.message.hashCode());
			result = prime * result + (this.title == null ? 0 : this.title.hashCode());
			result = prime * result + (this.locale == null ? 0 : this.locale.hashCode());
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
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Text other = (Text)obj;
			// Title, message and locale are compared here.
			if (this.locale == null) {
				if (other.locale != null) {
					return false;
				}
			} else if (!this.locale.equals(other.locale)) {
				return false;
			}
			if (this.message == null) {
				if (other.message != null) {
					return false;
				}
			} else if (!this.message.equalsTS(other.message)) {
				return false;
			}
			if (this.title == null) {
				if (other.title != null) {
					return false;
				}
			} else if (!this.title.equalsTS(other.title)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Shared by withScope, so every scoped copy points to the same Data and therefore to the same
	 * digest; the hash cache starts unset.
	 */
	private McSystemMessage(final Data data, final Scope scope) {
		this.data = data;
		this.scope = scope;
		this.hashCode = -1;
	}

	public McSystemMessage(
			final TimeValues time,
			final Scope scope,
			final Text defaultText,
			final Map<Locale, Text> localizedText) {
		// Data is built once here, which fixes the digest at construction time.
		this(new Data(time, defaultText, localizedText), scope);
	}

	public boolean isActive() {
		// Checked against the current clock on each call, so the result can change over time while
		// the message itself stays the same.
		return this.data.time.showAt(Instant.now());
	}

	public TimeValues getTime() {
		return this.data.time;
	}

	public Text getDefaultText() {
		return this.data.defaultText;
	}

	public Text getText() {
		return this.getLocalizedText(McLocaleManager.getClientLocale());
	}

	public Text getLocalizedText(final Locale locale) {
		// A fresh matcher is built over the localized keys on each call; when it finds no match
		// for the requested locale, the default text is returned instead.
		final McLocaleMatcher localeMatcher = new McLocaleMatcher(this.data.localizedText.keySet());
		final MiOpt<Locale> bestMatch = localeMatcher.findAnyMatch(locale);
		if (bestMatch.isDefined()) {
			return this.data.localizedText.get(bestMatch.get());
		} else {
			return this.data.defaultText;
		}
	}

	public MiSet<Locale> getAvailableLocales() {
		return McTypeSafe.createLinkedHashSet(this.data.localizedText.keySet());
	}

	public MiKey getDigest() {
		return this.data.digest;
	}

	public Scope getScope() {
		return this.scope;
	}

	public McSystemMessage withScope(final Scope newScope) {
		// Reuses data, so the copy keeps the same digest and compares equal to this message.
		return new McSystemMessage(this.data, newScope);
	}

	@Override
	public String toString() {
		return String.format("McSystemMessage [scope=%s, %s]", this.scope, this.data);
	}

	@Override
	public int hashCode() {
		if (this.hashCode == -1) {
			final int prime = 31;
			int result = 1;
			// Only data contributes to the hash, and scope is left out so that it agrees with
			// equals.
			this.hashCode = prime * result + (this.data == null ? 0 : this.data.hashCode());
		}
		return this.hashCode;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McSystemMessage other = (McSystemMessage)obj;
		if (this.data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!this.data.equals(other.data)) {
			return false;
		}
		return true;
	}

	/**
	 * Holds the scope-independent content; the digest is computed once, from the other three
	 * fields.
	 */
	private static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		final TimeValues time;
		final Text defaultText;
		final Map<Locale, Text> localizedText;
		/**
		 * Identifies a message by its content; per MiSystemMessageApi, digests are what
		 * setMessageScope uses to pick messages.
		 */
		final MiKey digest;

		/**
		 * All three fields are assigned before the digest is taken, because hashCode reads them.
		 * For example, a hash of 255 gives a key built from "ff", and a hash of -1 gives the
		 * two's-complement form "ffffffff".
		 */
		Data(final TimeValues time, final Text defaultText, final Map<Locale, Text> localizedText) {
			this.time = time;
			this.defaultText = defaultText;
			this.localizedText = localizedText;
			// the digest is derived from the content hash of the message
			this.digest = McKey.key(Integer.toHexString(this.hashCode()));
		}

		@Override
		public String toString() {
			return String.format("digest=%s, time=%s, text=%s, locales=%s", this.digest.asCanonical(), this.time, this.defaultText, this.localizedText.keySet());
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.defaultText == null ? 0 : this.defaultText.hashCode());
			// The map hash follows the Map contract, a sum of entry hashes, so it does not depend
			// on insertion order.
			result = prime * result + (this.localizedText == null ? 0 : this.localizedText.hashCode());
			result = prime * result + (this.time == null ? 0 : this.time.hashCode());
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
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Data other = (Data)obj;
			if (this.defaultText == null) {
				if (other.defaultText != null) {
					return false;
				}
			} else if (!this.defaultText.equals(other.defaultText)) {
				return false;
			}
			if (this.localizedText == null) {
				if (other.localizedText != null) {
					return false;
				}
			} else if (!this.localizedText.equals(other.localizedText)) {
				return false;
			}
			if (this.time == null) {
				if (other.time != null) {
					return false;
				}
			} else if (!this.time.equals(other.time)) {
				return false;
			}
			return true;
		}
	}

}
