/*
 * Defines the general call exception and a way to turn any throwable into one. Every constructor
 * appends the call exception id to its message. Public constructors taking a String mark the
 * message for internal use, the other public ones mark it for external use, and the protected ones
 * let subclasses choose. createFrom searches the throwable with McErrorUtil.getCause: it returns a
 * call exception found there, or builds one from error information found there, or else returns
 * the given default.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.errorhandling.MiErrorInformation;

public class McCallException extends McServerException implements MiErrorInformation {
	private static final long serialVersionUID = 1L;

	public McCallException(MiMsg message) {
		super(McMsg.msgAppendId(message, McMsgIds.CALL_EXC_ID), MeMessageUseType.EXTERNAL);
	}

	public McCallException(MiText text) {
		super(McMsg.msg(text, McMsgIds.CALL_EXC_ID), MeMessageUseType.EXTERNAL);
	}

	public McCallException(String message) {
		super(McMsg.msg(message, McMsgIds.CALL_EXC_ID), true, MeMessageUseType.INTERNAL);
	}

	public McCallException(String message, Throwable cause) {
		super(McMsg.msg(message, McMsgIds.CALL_EXC_ID), cause, MeMessageUseType.INTERNAL);
	}

	public McCallException(MiText text, Throwable cause) {
		super(McMsg.msg(text, McMsgIds.CALL_EXC_ID), cause, MeMessageUseType.EXTERNAL);
	}

	public McCallException(MiMsg message, Throwable cause) {
		super(McMsg.msgAppendId(message, McMsgIds.CALL_EXC_ID), cause, MeMessageUseType.EXTERNAL);
	}

	public McCallException(MiMsg displayMessage, String message, boolean showStackTrace, Throwable cause) {
		super(McMsg.msgAppendId(displayMessage, McMsgIds.CALL_EXC_ID), message, showStackTrace, cause, MeMessageUseType.EXTERNAL);
	}

	protected McCallException(MiMsg message, MeMessageUseType msgType) {
		super(McMsg.msgAppendId(message, McMsgIds.CALL_EXC_ID), msgType);
	}

	protected McCallException(MiMsg message, Throwable cause, MeMessageUseType msgType) {
		super(McMsg.msgAppendId(message, McMsgIds.CALL_EXC_ID), cause, msgType);
	}

	protected McCallException(MiMsg message, boolean showStackTrace, MeMessageUseType msgType) {
		super(McMsg.msgAppendId(message, McMsgIds.CALL_EXC_ID), showStackTrace, msgType);
	}

	protected McCallException(MiMsg msg, String message, boolean showStackTrace) {
		super(McMsg.msgAppendId(msg, McMsgIds.CALL_EXC_ID), message, showStackTrace, MeMessageUseType.EXTERNAL);
	}

	public static McCallException createFrom(Throwable e) {
		return createFrom(e, e.getMessage());
	}

	public static McCallException createFrom(Throwable e, String defaultMessage) {
		// The fallback wraps e under the given message for internal use; it is built before the
		// search below, even when a found cause leaves it unused.
		return createFrom(e, new McCallException(defaultMessage, e));

	}

	public static McCallException createFrom(Throwable e, McCallException defaultException) {

		// A call exception already present is returned unchanged, so repeated createFrom calls do
		// not nest call exceptions inside each other.
		MiOpt<McCallException> optCallEx = McErrorUtil.getCause(e, McCallException.class);
		if (optCallEx.isDefined()) {
			return optCallEx.get();
		}
		MiOpt<MiErrorInformation> optErrorInfo = McErrorUtil.getCause(e, MiErrorInformation.class);
		if (optErrorInfo.isDefined()) {
			McMsg msg = McMsg.msg(optErrorInfo.get().getDisplayMessage());
			boolean showStackTrace = optErrorInfo.get().showStackTrace();
			// The display message and stack-trace flag come from the error information, while e
			// supplies the detail message and becomes the cause.
			return new McCallException(msg, e.getMessage(), showStackTrace, e);
		} else {
			return defaultException;
		}
	}

}
