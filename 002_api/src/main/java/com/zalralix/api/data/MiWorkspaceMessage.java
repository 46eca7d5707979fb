/*
 * A serializable message carrying its text and a MeMessageType kind.
 */
package com.zalralix.api.data;

import java.io.Serializable;

public interface MiWorkspaceMessage extends Serializable {

	public String getMessageText();
	public MeMessageType getMessageType();

}
