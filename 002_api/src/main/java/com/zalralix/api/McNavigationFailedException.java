package com.zalralix.api;

import com.zalralix.api.messages.McApiText;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

public class McNavigationFailedException extends McCallException {
	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor ends here, so the navigation-failed id is always appended before the
	 * call-exception id.
	 */
	private McNavigationFailedException(MiMsg message, String paneName) {
		super(McMsg.msgAppendId(message, McMsgIds.NAVIGATION_FAILED_EXC_ID));
		this.paneName = paneName;
	}

	/**
	 * Creates a McNavigationFailedException with the provided message
	 *
	 * @param text The message to display in the navigation exception
	 * @param paneName The name of the pane for which navigation failed
	 */
	public McNavigationFailedException(MiText text, String paneName) {
		this(McMsg.msg(text), paneName);
	}

	public static McNavigationFailedException create(String paneName) {
		// The default message is the record-not-found dialog text for the pane.
		return new McNavigationFailedException(McApiText.recordNotFoundDialogText(paneName), paneName);
	}

	public static McNavigationFailedException create(MiMsg message, String paneName) {
		return new McNavigationFailedException(message, paneName);
	}

	/**
	 * @return The name of the pane in which navigation failed.
	 */
	public String getPaneName() {
		return paneName;
	}

	@Override
	public String toString() {
		// Appends the pane name, e.g. "<super text> (Pane)", and a null pane prints as null.
		return String.format("%s (%s)", super.toString(), paneName);
	}

	private final String paneName;
}
