/*
 * A call exception for a detected deadlock that appends the deadlock id before the call id, and
 * whose toString shows the class name and message.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public class McDeadlockDetectedException extends McCallException {
	private static final long serialVersionUID = 1L;

	public McDeadlockDetectedException(MiMsg message) {
		super(McMsg.msgAppendId(message, McMsgIds.DEADLOCK_EXC_ID));
	}

	@Override
	public String toString() {
		return String.format("%s[message=%s]", getClass().getSimpleName(), getMessage());
	}
}
