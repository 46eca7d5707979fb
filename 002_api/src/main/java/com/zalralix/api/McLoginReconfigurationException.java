/*
 * An interrupted exception whose messages get the login-reconfiguration id, are marked internal,
 * and then receive the interrupted and call ids from the parent classes.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public class McLoginReconfigurationException extends McInterruptedException {
	private static final long serialVersionUID = 1L;

	public McLoginReconfigurationException(String message) {
		this(McMsg.msg(message));
	}

	public McLoginReconfigurationException(MiMsg message) {
		super(McMsg.msgAppendId(message, McMsgIds.LOGIN_RECONFIG_EXC_ID), MeMessageUseType.INTERNAL);
	}
}
