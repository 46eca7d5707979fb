/*
 * Lets a holder of a message expose that message's first error id, returning McId.undefined() when
 * the message has none.
 */
package com.zalralix.api.messages;

import com.zalralix.util.McId;
import com.zalralix.util.MiId;
import com.zalralix.util.MiOpt;

public interface MiMsgId {
	MiMsg getMsg();

	default MiOpt<MiId> getMsgIdOpt() {
		return getMsg().getId();
	}

	default MiId getMsgId() {
		return getMsgIdOpt().getElse(McId.undefined());
	}
}
