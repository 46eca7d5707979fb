package com.zalralix.util.errorhandling;

import com.zalralix.util.MiText;
import com.zalralix.util.messages.McUtilText;

import java.io.IOException;

/**
 * The general unchecked internal error. Instances are created through the static factories only.
 * An error built from a plain string carries the generic internal-error text as display message;
 * one built from an MiText shows that text to the user.
 */
public class McError extends RuntimeException implements MiErrorInformation {
	private static final long serialVersionUID = 1L;

	private final MiText displayMessage;
	private final boolean showStackTrace;

	protected McError(String message, Throwable cause, MiText displayMessage, boolean showStackTrace) {
		super(message, cause);
		this.displayMessage = displayMessage;
		this.showStackTrace = showStackTrace;
	}

	public static McError create(String message) {
		return new McError(message, null, null, true);
	}

	public static McError create(Throwable cause) {
		return new McError(cause == null ? null : cause.toString(), cause, null, McErrorUtil.showStackTraceFor(cause));
	}

	public static McError create(String message, Throwable cause) {
		return new McError(message, cause, null, McErrorUtil.showStackTraceFor(cause));
	}

	public static McError create(MiText displayMessage) {
		return new McError(displayMessage.asStringUnlocalized(), null, displayMessage, true);
	}

	public static McError create(MiText displayMessage, Throwable cause) {
		return new McError(displayMessage.asStringUnlocalized(), cause, displayMessage, McErrorUtil.showStackTraceFor(cause));
	}

	public static McError create(MiText displayMessage, Throwable cause, boolean showStackTrace) {
		return new McError(displayMessage.asStringUnlocalized(), cause, displayMessage, showStackTrace);
	}

	/** Error for code that must never be reached. */
	public static McError createUnreachableCode() {
		return create("Unreachable code reached");
	}

	public static McError createUnreachableCode(String message) {
		return create("Unreachable code reached: " + message);
	}

	/** Error for a method that must be overridden by the subclass in use. */
	public static McError createUnreachableAbstractMethod() {
		return create("Abstract method called; it must be overridden");
	}

	public static McError createUnreachableAbstractMethod(String message) {
		return create("Abstract method called; it must be overridden: " + message);
	}

	public static McError createNotSupported() {
		return create("Operation not supported");
	}

	public static McError createNotSupported(String message) {
		return create("Operation not supported: " + message);
	}

	public static McError createNotYetImplemented() {
		return create("Not yet implemented");
	}

	/** Error for a failed network access; the user sees message, the log shows no stack trace. */
	public static McError createNetworkExceptionWithMessage(MiText message, IOException cause) {
		return new McError(message.asStringUnlocalized(), cause, message, false);
	}

	@Override
	public MiText getDisplayMessage() {
		return (displayMessage != null) ? displayMessage : McUtilText.internalError();
	}

	@Override
	public boolean showStackTrace() {
		return showStackTrace;
	}
}
