/*
 * Extends the record executor with one extra operation, validateNext.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.MiRecordExecutor;

public interface MiRecordExecutorInternal extends MiRecordExecutor {
	
	public void validateNext();

}
