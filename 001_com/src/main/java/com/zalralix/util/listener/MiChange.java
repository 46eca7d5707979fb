package com.zalralix.util.listener;

/**
 * Payload of a change notification.
 */
public interface MiChange {
	// marker
}
