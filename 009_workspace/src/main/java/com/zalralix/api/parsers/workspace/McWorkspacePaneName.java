/*
 * Immutable value that names a workspace pane with three keys: a unique name (returned by
 * getName), a given name and a nickname. Only the unique name must be defined. equals and hashCode
 * cover all three keys and require the same class. isLike compares the same keys through the
 * interface getters, so it can match any implementation.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McAssert;

public final class McWorkspacePaneName implements MiWorkspacePaneName {
	private final static char NAMESPACE_SEPERATOR_CHAR = '-';
	private final MiKey uniqueName;
	private final MiKey givenName;
	private final MiKey nickName;

	/**
	 * Arguments are ordered given name, unique name, nickname.
	 */
	public static MiWorkspacePaneName create(MiKey givenName, MiKey uniqueName, MiKey nickName) {
		return new McWorkspacePaneName(givenName, uniqueName, nickName);
	}

	/**
	 * Uses the one key as the given, unique and nickname alike.
	 */
	public static MiWorkspacePaneName create(MiKey name) {
		return new McWorkspacePaneName(name, name, name);
	}

	private McWorkspacePaneName(MiKey givenName, MiKey uniqueName, MiKey nickName) {
		McAssert.assertDefined(uniqueName, "Workspace pane name cannot be constructed with undefined 'name' argument value.");
		this.nickName = nickName;
		this.uniqueName = uniqueName;
		this.givenName = givenName;
	}

	@Override
	public MiKey getName() {
		return this.uniqueName;
	}

	@Override
	public MiKey getNickName() {
		return this.nickName;
	}

	@Override
	public MiKey getGivenName() {
		return this.givenName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds 0, which matches equals treating two null fields as equal.
		result = prime * result + ((this.givenName == null) ? 0 : this.givenName.hashCode());
		result = prime * result + ((this.nickName == null) ? 0 : this.nickName.hashCode());
		result = prime * result + ((this.uniqueName == null) ? 0 : this.uniqueName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because the class is final, this matches only other McWorkspacePaneName instances.
		if (getClass() != obj.getClass()) {
			return false;
		}
		McWorkspacePaneName other = (McWorkspacePaneName)obj;
		if (this.givenName == null) {
			if (other.givenName != null) {
				return false;
			}
		} else if (!this.givenName.equalsTS(other.givenName)) {
			return false;
		}
		if (this.nickName == null) {
			if (other.nickName != null) {
				return false;
			}
		} else if (!this.nickName.equalsTS(other.nickName)) {
			return false;
		}
		if (this.uniqueName == null) {
			if (other.uniqueName != null) {
				return false;
			}
		} else if (!this.uniqueName.equalsTS(other.uniqueName)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isLike(MiWorkspacePaneName that) {
		// A null key on this side matches only a null key on the other side; otherwise equalsTS
		// decides.
		MiKey thatName = that.getGivenName();
		if (this.givenName == null) {
			if (thatName != null) {
				return false;
			}
		} else if (!this.givenName.equalsTS(thatName)) {
			return false;
		}
		MiKey thatUniqueName = that.getName();
		if (this.uniqueName == null) {
			if (thatUniqueName != null) {
				return false;
			}
		} else if (!this.uniqueName.equalsTS(thatUniqueName)) {
			return false;
		}
		MiKey thatNickName = that.getNickName();
		if (this.nickName == null) {
			if (thatNickName != null) {
				return false;
			}
		} else if (!this.nickName.equalsTS(thatNickName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McWorkspacePaneName: [uniqueName : ").append(getName()).append(", givenName : '").append(getGivenName()).append("', nickName : '").append(getNickName()).append("']");
		return sb.toString();
	}
}
