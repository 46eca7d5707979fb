package com.zalralix.util.listener;

import java.util.Map;

/**
 * Receives the changes that occurred, keyed by change id.
 */
public interface MiListener {

	void changed(Map<McAbstractChangeId<?>, MiChange> changes);
}
