package com.zalralix.api.mailbox;

import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;

/* A current thread scope for a mailbox. */
public interface MiMailboxScope extends MiOptional, AutoCloseable {

	/* Gets the associated mailbox. */
	public MiOpt<McMailbox> getMailbox();

	/* Whether a mailbox has been set. */
	@Override
	public boolean isDefined();

	/* Ends the scope. */
	@Override
	public void close();

}
