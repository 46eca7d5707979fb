/*
 * Call exception for an expired user. The constructor tags the message with the user-expired id,
 * and toString prints the simple class name and the message.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public class McUserExpiredException
		extends McCallException {

	private static final long serialVersionUID = 1L;

	public McUserExpiredException(final MiMsg message) {
		super(McMsg.msgAppendId(message, McMsgIds.USER_EXPIRED_EXC_ID));
	}

	@Override
	public String toString() {
		return String.format("%s[message=%s]", getClass().getSimpleName(), getMessage());
	}

}
