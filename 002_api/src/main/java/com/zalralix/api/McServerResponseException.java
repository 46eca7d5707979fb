package com.zalralix.api;

import com.zalralix.util.MiText;

public class McServerResponseException extends McServerException
{
	private static final long serialVersionUID = 1L;

	private static String formatMessage(String command, int errorCode, String message) {
		// For example, command "post", code 5 and message "m" give "Error code '5' returned from
		// command 'post': m".
		return "Error code '" + errorCode + "' returned from command '" + command + "': " + message;
	}

	/**
	 * Creates exception from specified error code and message
	 *
	 * @param command command causing exception
	 * @param errorCode error code
	 * @param message error message
	 *
	 */
	public McServerResponseException(String command, int errorCode, String message) {
		// Goes through the plain-text constructor, so the message is internal and the stack trace
		// is shown.
		super(formatMessage(command, errorCode, message));
	}

	public McServerResponseException(String message, Throwable e)
	{
		super(message, e);
	}

	public McServerResponseException(MiText message, Throwable e)
	{
		super(message, e);
	}
}
