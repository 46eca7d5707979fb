/*
 * A call exception tagged with the record-in-use id that keeps the given user name for callers to
 * read back. create puts that name into the record-in-use dialog text, while the constructor
 * accepts any message and stores the name separately.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McApiText;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public final class McRecordInUseException extends McCallException {
	private static final long serialVersionUID = 1L;

	public McRecordInUseException(MiMsg message, String userName) {
		super(McMsg.msgAppendId(message, McMsgIds.RECORD_IN_USE_EXC_ID));
		this.userName = userName;
	}

	public static McRecordInUseException create(String userName) {
		return new McRecordInUseException(McMsg.msg(McApiText.recordInUseDialogText(userName)), userName);
	}

	/**
	 * @return The name of the user who currently has the record.
	 */
	public String getUserName() {
		return userName;
	}

	private final String userName;
}
