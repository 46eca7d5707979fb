package com.zalralix.api.documents;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import java.io.Serializable;

/**
 * An object that {@link MiDocumentApi} uses to identify, reference and
 * access a document.
 *
 */
public final class McDocumentKey implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Used as the sub-group or name to match any value; see hasWildcards.
	 */
	public static final String WILDCARD = "*";

	/**
	 * Setters may be called in any order and the last call for a field wins; only revision(int)
	 * checks its argument before build.
	 */
	public static final class Builder {
		private MiOpt<String> optGroup = McOpt.none();
		private MiOpt<String> optSubGroup = McOpt.none();
		private MiOpt<String> optName = McOpt.none();
		private int revision = 0;

		private Builder() {
		}

		/**
		 * Copies all four fields, including a negative revision category; later setter calls may
		 * still overwrite them before build.
		 */
		public Builder copy(final McDocumentKey other) {
			this.optGroup = McOpt.opt(other.group);
			this.optSubGroup = McOpt.opt(other.subGroup);
			this.optName = McOpt.opt(other.name);
			this.revision = other.revision;
			return this;
		}

		public Builder group(final String group) {
			this.optGroup = McOpt.opt(group);
			return this;
		}

		public Builder subGroup(final String subGroup) {
			this.optSubGroup = McOpt.opt(subGroup);
			return this;
		}

		public Builder anySubGroup() {
			return this.subGroup(WILDCARD);
		}

		public Builder name(final String name) {
			this.optName = McOpt.opt(name);
			return this;
		}

		public Builder anyName() {
			return this.name(WILDCARD);
		}

		public Builder revision(final int targetRevision) {
			// Only specific revisions of 1 or more pass through this overload; -1 and -2 come from
			// the named revision methods or from copy.
			McAssert.assertTrue(targetRevision >= 1, "{}: Illegal document revision", this);
			this.revision = targetRevision;
			return this;
		}

		private Builder revision(final MeRevisionConstants targetRevision) {
			this.revision = getRevisionValue(targetRevision);
			return this;
		}

		public Builder allRevisions() {
			return revision(MeRevisionConstants.ALL_REVISIONS);
		}

		public Builder newestRevision() {
			return revision(MeRevisionConstants.NEWEST_REVISION);
		}

		public Builder newRevision() {
			return revision(MeRevisionConstants.NEW_REVISION);
		}

		public Builder oldRevisions() {
			return revision(MeRevisionConstants.OLD_REVISIONS);
		}

		public McDocumentKey build() {
			this.validate();
			// The get calls cannot fail once validate has passed, since every field was asserted
			// to be defined.
			return new McDocumentKey(this.optGroup.get(), this.optSubGroup.get(), this.optName.get(), this.revision);
		}

		private void validate() {
			McAssert.assertDefined(this.optName, "{}: Document name must be defined", this);
			McAssert.assertNotEmpty(this.optName.get(), "{}: Document name must be non-empty", this);

			McAssert.assertDefined(this.optGroup, "{}: Document group must be defined", this);
			McAssert.assertNotEmpty(this.optGroup.get(), "{}: Document group must be non-empty", this);

			McAssert.assertDefined(this.optSubGroup, "{}: Document sub-group must be defined", this);
			McAssert.assertNotEmpty(this.optSubGroup.get(), "{}: Document sub-group must be non-empty", this);
			// Only the group is barred from being a wildcard; sub-group and name may be "*" to
			// match many documents.
			McAssert.assertNotEquals(this.optGroup.get(), WILDCARD, "{}: Document group cannot be a wildcard", this);

			// Accepted values are -2, -1 and 1 upward. The builder starts at 0, so a build without
			// any revision call fails here.
			McAssert.assertTrue(this.revision >= -2 && this.revision != 0, "{}: Illegal document revision", this);
		}

		/**
		 * Two constants share each value, so a built key cannot tell all revisions from the
		 * newest, or a new revision from old ones; the operation that receives the key decides
		 * which is meant.
		 */
		private static int getRevisionValue(final MeRevisionConstants revision) {
			switch (revision) {
			case ALL_REVISIONS:
			case NEWEST_REVISION:
				return -1;
			case NEW_REVISION:
			case OLD_REVISIONS:
				return -2;
			default:
				throw McError.create("Unreachable fall-through on switch on MeRevisionConstants");
			}
		}

		private enum MeRevisionConstants {
			ALL_REVISIONS,
			NEWEST_REVISION,
			NEW_REVISION,
			OLD_REVISIONS
		}
	}
	
	private final String group;
	private final String subGroup;
	private final String name;
	private final int revision;

	private McDocumentKey(final String group, final String subGroup, final String name, final int revision) {
		this.group = group;
		this.subGroup = subGroup;
		this.name = name;
		this.revision = revision;
	}

	/**
	 * Gets the document group of this key.
	 *
	 * @return document group. Never a wildcard.
	 */
	public String getGroup() {
		return this.group;
	}

	/**
	 * Gets the document sub-group of this key.
	 *
	 * @return document sub-group, possibly the wildcard <code>"*"</code>.
	 */
	public String getSubGroup() {
		return this.subGroup;
	}

	/**
	 * Gets the document name of this key.
	 *
	 * @return document name, possibly the wildcard <code>"*"</code>.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Gets the revision specified for the document.
	 * 
	 * <p> Possible values are:
	 * <ul>
	 * <li><code> -1 </code>: The current/newest revision, or all revisions.</li>
	 * <li><code> -2 </code>: A new revision, or the old revisions.</li>
	 * <li><code> 1 </code> or higher: A specific revision.</li>
	 * </ul>
	 *
	 * @return Specific revision, or a category of revisions.
	 * @see #hasWildcards()
	 */
	public int getRevision() {
		return this.revision;
	}

	/**
	 * Tests if this document key uses wildcards for matching <i>any</i>
	 * {@link #getGroup() document group}, <i>any</i>
	 * {@link #getSubGroup() document sub-group}, or <i>any</i>
	 * {@link #getName() document name}.
	 * <p>
	 * Any such wildcard is referred to as <code>"*"</code>.
	 *
	 * @return <code>true</code> if any wildcard is present, or
	 *         <code>false</code> otherwise.
	 */
	public boolean hasWildcards() {
		return this.group.equals(WILDCARD) || this.subGroup.equals(WILDCARD) || this.name.equals(WILDCARD);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return String.format("%s[%s:%s:%s (%s)]", McDocumentKey.class.getSimpleName(), this.group, this.subGroup, this.name, revisionAsString(this.revision));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.group == null) ? 0 : this.group.hashCode());
		result = prime * result + ((this.subGroup == null) ? 0 : this.subGroup.hashCode());
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result + this.revision;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final McDocumentKey other = (McDocumentKey)obj;
		if (!this.group.equals(other.group)) { return false; }
		if (!this.subGroup.equals(other.subGroup)) { return false; }
		if (!this.name.equals(other.name)) { return false; }
		if (this.revision != other.revision) { return false; }
		return true;
	}

	private static String revisionAsString(final int revision) {
		// -1 and -2 each stand for two revision categories, so the text names both readings.
		switch (revision) {
		case -1:
			return "current/newest/all revision(s)";
		case -2:
			return "new revision/old revisions";
		default:
			return new StringBuilder("revision #").append(revision).toString();
		}
	}

}
