package com.zalralix.api.mailbox;

import com.zalralix.util.MiText;

import java.io.Serializable;

/* 
 * An interface for mailbox messages.
 * 
 * Notice that the semantics of the messages, including constraints (if any) on the order in which messages should
 * be processed, must be agreed upon by the message consumer(s) and publisher(s).
 */
public interface MiMessage extends Serializable {

	/**
	 * Returns a generic representation of this message as text.
	 * 
	 * @return the text representation.
	 */
	public MiText asText();

}
