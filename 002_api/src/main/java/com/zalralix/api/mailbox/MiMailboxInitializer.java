package com.zalralix.api.mailbox;

/* An interface for mailbox initializers. */
public interface MiMailboxInitializer {

	/**
	 * Initializes the specified mailbox.
	 * 
	 * @param mailbox the mailbox to initialize.
	 */
	public void initialize(McMailbox mailbox);

}
