/*
 * A call exception for an interrupted call that carries an Action telling the thrower to abort or
 * rerun. Every constructor appends the interrupted id and then the call id. String messages are
 * marked internal, while the public MiText and MiMsg forms are marked external. The action starts
 * as ABORT and is held in an AtomicReference, so it can be set and read from different threads.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

import java.util.concurrent.atomic.AtomicReference;

public class McInterruptedException extends McCallException {
	private static final long serialVersionUID = 1L;

	public enum Action {
		ABORT, RERUN
	}

	public McInterruptedException(String message) {
		this(McMsg.msg(message), MeMessageUseType.INTERNAL);
	}

	public McInterruptedException(String message, boolean showStackTrace) {
		super(McMsg.msgAppendId(McMsg.msg(message), McMsgIds.INTERRUPTED_EXC_ID), showStackTrace, MeMessageUseType.INTERNAL);
	}

	public McInterruptedException(MiText message) {
		this(McMsg.msg(message));
	}

	public McInterruptedException(MiMsg message) {
		super(McMsg.msgAppendId(message, McMsgIds.INTERRUPTED_EXC_ID));
	}

	protected McInterruptedException(MiMsg message, MeMessageUseType msgType) {
		super(McMsg.msgAppendId(message, McMsgIds.INTERRUPTED_EXC_ID), msgType);
	}

	public McInterruptedException(MiText message, Throwable cause) {
		this(McMsg.msg(message), cause);
	}

	public McInterruptedException(MiMsg message, Throwable cause) {
		super(McMsg.msgAppendId(message, McMsgIds.INTERRUPTED_EXC_ID), cause, MeMessageUseType.EXTERNAL);
	}

	@Override
	public String toString() {
		// Reads the current action, so the output reflects setAction calls made after
		// construction.
		return String.format("McInterruptedException[message='%s', action=%s]", getMessage(), action.get());
	}

	/**
	 * Sets the action to take for thrower of this exception.
	 *
	 * @param value the action
	 */
	public void setAction(final Action value) {
		action.set(value);
	}

	/**
	 * The action to take.
	 *
	 * @return the action to be taken; default is <code>Action.ABORT</code>
	 */
	public Action getAction() {
		return action.get();
	}

	private final AtomicReference<Action> action = new AtomicReference<>(Action.ABORT);
}
