package com.zalralix.api.mailbox;

/* A message listener. */
public interface MiMailboxListener {

	// listeners

	default McMailbox.Action onAddMessage(McMailbox mailbox, MiMessage message) {
		// Returning DELETE instead rejects the message and skips the later listeners.
		return McMailbox.Action.KEEP;
	}

	default void onRemoveMessage(McMailbox mailbox, MiMessage message) {
		// do nothing
	}

	default void onClose(McMailbox mailbox) {
		// do nothing
	}

}
