/*
 * A mailbox message announcing that system messages have changed, carrying the keys of the new
 * messages. The constructor copies the given keys into an insertion-ordered set, and the getter,
 * text form and equality all work on that set.
 */
package com.zalralix.api.sysmsg;

import com.zalralix.api.mailbox.MiMessage;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Message sent when system message state has changed.
 */

public final class McSystemMessagesChanged implements MiMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * A LinkedHashSet keeps first-seen order and drops repeats; for example, keys [a, b, a] are
	 * stored as [a, b] and reported as 2 new messages.
	 */
	private final Set<MiKey> newMessageIDs = new LinkedHashSet<MiKey>();

	/**
	 * Constructs a message with the IDs of new system messages.
	 *
	 * @param newMessageIDs
	 *            IDs of the new system messages.
	 */
	public McSystemMessagesChanged(final Collection<MiKey> newMessageIDs) {
		this.newMessageIDs.addAll(newMessageIDs);
	}

	/**
	 * Returns the IDs of the new system messages.
	 */
	public Collection<MiKey> getNewMessageIDs() {
		// Read-only view over the internal set, so callers cannot add or remove keys through it.
		return Collections.unmodifiableSet(this.newMessageIDs);
	}

	@Override
	public MiText asText() {
		// The first placeholder receives the count of distinct keys and the second receives the
		// set's string form.
		return McText.text(
				"System messages changed (^1 new messages): ^2",
				Integer.toString(this.newMessageIDs.size()),
				this.newMessageIDs.toString());
	}

	@Override
	public String toString() {
		return String.format("%s [new-message-ids=%s]", this.getClass().getSimpleName(), this.newMessageIDs);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends only on the key set, matching equals.
		result = prime * result + (this.newMessageIDs == null ? 0 : this.newMessageIDs.hashCode());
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
		final McSystemMessagesChanged other = (McSystemMessagesChanged)obj;
		if (this.newMessageIDs == null) {
			if (other.newMessageIDs != null) {
				return false;
			}
		} else if (!this.newMessageIDs.equals(other.newMessageIDs)) {
			return false;
		}
		return true;
	}

}
