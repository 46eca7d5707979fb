/*
 * A call exception tagged with the record-changed id; create takes no arguments and uses the fixed
 * record-has-changed dialog text as its message.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McApiText;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public class McRecordChangedException extends McCallException {
	private static final long serialVersionUID = 1L;

	public McRecordChangedException(MiMsg message) {
		super(McMsg.msgAppendId(message, McMsgIds.RECORD_CHANGED_EXC_ID));
	}

	public static McRecordChangedException create() {
		return new McRecordChangedException(McMsg.msg(McApiText.recordHasChangedDialogText()));
	}
}
