/*
 * Base exception that carries a message object, a stack-trace flag and a use type deciding whether
 * the message may be shown to users. Constructors that take a cause derive the flag from it and
 * merge error ids between the cause's message and the new one. getDisplayMessage returns the
 * internal-error default for messages marked for internal use. Subclasses choose the use type
 * through the protected constructors, while each public constructor fixes it.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.messages.MiMsgId;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.MiErrorInformation;
import com.zalralix.util.messages.McUtilText;

import java.util.Collection;

public abstract class McServerException extends Exception implements MiErrorInformation, MiMsgId
{
	private static final long serialVersionUID = 1L;

	/**
	 * INTERNAL messages are kept for logs but replaced by the default text in getDisplayMessage;
	 * EXTERNAL ones are shown.
	 */
	protected enum MeMessageUseType {
		INTERNAL(false),
		EXTERNAL(true);

		private final boolean displayable;

		private MeMessageUseType(boolean displayable) {
			this.displayable = displayable;
		}

		public boolean isDisplayable() {
			return this.displayable;
		}
	}

	private final static MiMsg DEFAULT_MESSAGE;

	static {
		DEFAULT_MESSAGE = McMsg.msg(McUtilText.internalError());
	}

	private final boolean showStackTrace;
	private final MiOpt<MiMsg> message;
	private final MeMessageUseType msgUseType;

	public McServerException(String messageText) {
		// A plain-text message without a cause is for internal use and always shows the stack
		// trace.
		this(McMsg.msg(messageText), true, MeMessageUseType.INTERNAL);
	}

	public McServerException(MiText message, Throwable cause) {
		// A localizable text is treated as user-facing, unlike the String overload below, which is
		// for internal use.
		this(McMsg.msg(message), cause, doShowStack(cause), MeMessageUseType.EXTERNAL);
	}

	public McServerException(String message, Throwable cause) {
		this(McMsg.msg(message), cause, doShowStack(cause), MeMessageUseType.INTERNAL);
	}

	/**
	 * Creates exception from a specified message.
	 *
	 * @param message specified message
	 */
	protected McServerException(MiMsg message, MeMessageUseType msgType) {
		this(message, false, msgType);
	}

	protected McServerException(MiMsg message, Throwable cause, MeMessageUseType msgType) {
		this(message, cause, doShowStack(cause), msgType);
	}

	protected McServerException(MiMsg message, boolean showStackTrace, MeMessageUseType msgType) {
		// The unlocalized message text becomes the standard Throwable message, so getMessage and
		// logging use it.
		super(message.asText().asStringUnlocalized());
		this.message = McOpt.opt(message);
		this.showStackTrace = showStackTrace;
		this.msgUseType = msgType;
	}

	protected McServerException(MiMsg message, Throwable cause, boolean showStackTrace, MeMessageUseType msgType) {
		super(message.asText().asStringUnlocalized(), cause);
		this.message = McOpt.opt(getMsg(message, cause));
		this.showStackTrace = showStackTrace;
		this.msgUseType = msgType;
	}

	protected McServerException(MiMsg message, String causeMessage, boolean showStackTrace, Throwable cause, MeMessageUseType msgType) {
		// Here the Throwable message is causeMessage rather than the message object's text, while
		// getMsg still returns the merged message object.
		super(causeMessage, cause);
		this.message = McOpt.opt(getMsg(message, cause));
		this.showStackTrace = showStackTrace;
		this.msgUseType = msgType;
	}

	protected McServerException(MiMsg message, String extendedMessage, boolean showStackTrace, MeMessageUseType msgType) {
		super(extendedMessage);
		this.message = McOpt.opt(message);
		this.showStackTrace = showStackTrace;
		this.msgUseType = msgType;
	}

	private static boolean doShowStack(Throwable cause) {
		final boolean doShow;
		// A cause that is MiErrorInformation decides for itself, any other cause turns the trace
		// on, and no cause turns it off.
		if ((cause != null) && (cause instanceof MiErrorInformation)) {
			final MiErrorInformation causeInfo = (MiErrorInformation)cause;
			return causeInfo.showStackTrace();
		} else if (cause != null) {
			// cause embedded - show stack trace
			doShow = true;
		} else {
			doShow = false;
		}
		return doShow;
	}

	private static MiMsg getMsg(MiMsg msg, Throwable cause) {
		// For an McCallException cause its message wins and this message's error ids are appended;
		// for an McServerException cause this message is kept and the cause's ids are appended.
		// The McCallException test runs first, so it decides for any cause that matches both.
		if ((cause != null) && (cause instanceof McCallException)) {
			final McCallException callException = (McCallException)cause;
			return McMsg.msgAppendIds(callException.getMsg(), msg.getErrorIds());
		} else if ((cause != null) && (cause instanceof McServerException)) {
			final McServerException serverException = (McServerException)cause;
			return McMsg.msgAppendIds(msg, serverException.getMsg().getErrorIds());
		}
		return msg;
	}

	@Override
	public MiText getDisplayMessage() {
		if (hasDisplayMessage()) {
			return getMsg().asText();
		} else {
			return DEFAULT_MESSAGE.asText();
		}
	}

	public boolean hasDisplayMessage() {
		return msgUseType.isDisplayable();
	}

	@Override
	public MiMsg getMsg() {
		// Falls back to the internal-error default when no message is held.
		return message.getElse(DEFAULT_MESSAGE);
	}

	@Override
	public boolean showStackTrace() {
		return showStackTrace;
	}

	/**
	 * This class provides a convenient way of printing a backtrace to the log
	 * Simply create a new Backtrace object with a text describing why the backtrace is printed
	 */
	public static final class Backtrace extends Throwable {
		private static final long serialVersionUID = 1L;

		public Backtrace(String message, Collection<StackTraceElement> backtraceLines)
		{
			super(message);
			// The supplied lines replace the trace recorded at construction, so logging this
			// throwable prints them instead of the position where it was created.
			setStackTrace(backtraceLines.toArray(new StackTraceElement[backtraceLines.size()]));
		}
	}

	@Override
	public String toString()
	{
		final String msg = super.toString();
		// Appends the message's field reference when one is present, giving "<class>: <text>
		// (<field>)".
		if (message.isDefined() && message.get().getFieldRef().isDefined()) {
			return String.format("%s (%s)", msg, message.get().getFieldRef().get());
		}
		return msg;
	}
}
