/*
 * A call exception tagged with the key-exists id; create builds its message from the key-exists
 * dialog text for the given dialog title.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McApiText;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public class McKeyExistsException extends McCallException {
	private static final long serialVersionUID = 1L;

	public McKeyExistsException(MiMsg message) {
		super(McMsg.msgAppendId(message, McMsgIds.KEY_EXISTS_EXC_ID));
	}

	public static McKeyExistsException create(String dialogTitle) {
		return new McKeyExistsException(McMsg.msg(McApiText.keyExistsDialogText(dialogTitle)));
	}
}
