/*
 * Reports a lock on the named resource and keeps its name; the message gets the resource-locked id
 * appended and is marked for internal use, and a plain text message is first wrapped through
 * McMsg.msg.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public class McResourceLockedException extends McCallException
{

	private static final long serialVersionUID = 1L;
	private final String resource;

	public McResourceLockedException(String resource, MiMsg message)
	{
		super(McMsg.msgAppendId(message, McMsgIds.RESOURCE_LOCKED_EXC_ID), MeMessageUseType.INTERNAL);
		this.resource = resource;
	}

	public McResourceLockedException(String resource, String messageText)
	{
		this(resource, McMsg.msg(messageText));
	}

	public String getResource()
	{
		return this.resource;
	}
}
