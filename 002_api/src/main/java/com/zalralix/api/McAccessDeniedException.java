package com.zalralix.api;

import com.zalralix.api.messages.McApiText;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

public class McAccessDeniedException extends McCallException {
	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor ends here, so the access-denied id is always appended, and the superclass
	 * then appends the call-exception id after it.
	 */
	private McAccessDeniedException(MiMsg message, String resourceName) {
		super(McMsg.msgAppendId(message, McMsgIds.ACCESS_DENIED_EXC_ID));
		this.resourceName = resourceName;
	}

	/**
	 * Creates a McAccessDeniedException with the provided message
	 *
	 * @param text The message to display for this access denied exception
	 * @param resourceName The name of the resource for which access is denied
	 */
	public McAccessDeniedException(MiText text, String resourceName) {
		this(McMsg.msg(text), resourceName);
	}

	/**
	 * Builds the default access-denied text from the resource name, and keeps the same name for
	 * getResourceName.
	 */
	public static McAccessDeniedException create(String resourceName) {
		final MiText message = McApiText.accessDeniedText(resourceName);
		return new McAccessDeniedException(message, resourceName);
	}

	public static McAccessDeniedException create(MiMsg message, String resourceName) {
		return new McAccessDeniedException(message, resourceName);
	}

	/**
	 * @return The name of the resource for which access was denied.
	 */
	public String getResourceName() {
		return resourceName;
	}

	private final String resourceName;
}
