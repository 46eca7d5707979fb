/*
 * Declares the group id, due time and awaited group id a batch item exposes.
 */
package com.zalralix.api.tasks.internal;

import com.zalralix.api.data.datavalue.McStringDataValue;

import java.util.GregorianCalendar;

public interface MiBatchCommon {
	McStringDataValue getGroupId();
	GregorianCalendar getDue();
	McStringDataValue getAwaitsGroupId();
}
