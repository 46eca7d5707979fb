/*
 * Wraps an image id that must be exactly 64 hex digits, checked once at construction so every
 * instance holds a well-formed id. Instances come only from the static factories: one takes a raw
 * string, and one takes a string data value and gives none when it is undefined. A bad id raises
 * MalformedImageIdException, which keeps the rejected text. Equality and hashing use the id string
 * alone.
 */
package com.zalralix.api.images;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Pattern;

public final class McImageId implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int ImageIdHexSize = 64;

	/**
	 * matches() must cover the whole input, so "ab" repeated 32 times passes, while 63 digits or a
	 * trailing space fails; both letter cases are accepted.
	 */
	private static final Pattern HexPattern = Pattern.compile(String.format("[A-Fa-f0-9]{%d}", ImageIdHexSize));

	public static final class MalformedImageIdException extends IllegalArgumentException {

		private static final long serialVersionUID = 1L;

		private final String id;

		private MalformedImageIdException(String id) {
			super(String.format("The id [%s] is not a %d hex digits string and thus is not a valid Zalralix image id.", id, ImageIdHexSize));
			this.id = id;
		}

		/**
		 * @return the malformed unique image id
		 **/
		public String getMalformedId() {
			return this.id;
		}

	}

	private final String id;

	private McImageId(String id) throws MalformedImageIdException {
		// The null check comes first because the matcher throws NullPointerException on null
		// input.
		if(Objects.isNull(id) || !HexPattern.matcher(id).matches()) {
			throw new MalformedImageIdException(id);
		}
		this.id = id;
	}

	public static McImageId imageId(String id) throws MalformedImageIdException {
		return new McImageId(id);
	}

	public static MiOpt<McImageId> imageIdOpt(McStringDataValue imageRefFieldValue) throws MalformedImageIdException {
		// Only an undefined value yields none; a defined but malformed string still throws rather
		// than returning none.
		return imageRefFieldValue.isUndefined() ? McOpt.<McImageId>none() : McOpt.opt(imageId(imageRefFieldValue.stringValue()));
	}

	public String getId() {
		return this.id;
	}

	@Override
	public String toString() {
		return String.format("%s(%s)", getClass().getSimpleName(), id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if(object == this) {
			return true;
		}
		if(!(object instanceof McImageId)) {
			return false;
		}
		final McImageId other = (McImageId)object;
		// The comparison is case-sensitive, so ids that differ only in hex letter case are not
		// equal, although both pass the pattern.
		return Objects.equals(other.id, id);
	}

}
