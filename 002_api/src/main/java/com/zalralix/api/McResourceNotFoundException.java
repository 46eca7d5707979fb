/*
 * Reports a missing named resource and keeps its name for callers. Every constructor ends in one
 * of two that append the resource-not-found id to the message and mark it for internal use.
 * Constructors given no message text build a default one from the resource name.
 */
package com.zalralix.api;

import com.zalralix.api.messages.McApiText;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;

public class McResourceNotFoundException extends McCallException
{

	private static final long serialVersionUID = 1L;
	private final String resource;

	private McResourceNotFoundException(String resource, MiMsg message)
	{
		super(McMsg.msgAppendId(message, McMsgIds.RESOURCE_NOT_FOUND_EXC_ID), MeMessageUseType.INTERNAL);
		this.resource = resource;
	}

	public McResourceNotFoundException(String resource)
	{
		this(resource, defaultMsg(resource));
	}

	public McResourceNotFoundException(String resource, String message)
	{
		this(resource, McMsg.msg(message));
	}

	public McResourceNotFoundException(String resource, Throwable cause)
	{
		// The cause does not supply the message; the default text is built from the resource name.
		this(resource, defaultMsg(resource), cause);
	}

	public McResourceNotFoundException(String resource, MiMsg message, Throwable cause)
	{
		super(McMsg.msgAppendId(message, McMsgIds.RESOURCE_NOT_FOUND_EXC_ID), cause, MeMessageUseType.INTERNAL);
		this.resource = resource;
	}

	public String getResource()
	{
		return this.resource;
	}

	private static MiMsg defaultMsg(String resource)
	{
		return McMsg.msg(McApiText.resourceNotFound(resource));
	}
}
