/*
 * Remove-with spec bound to a notification type, carrying a key-to-key field mapping.
 */
package com.zalralix.api.notification;

import com.zalralix.util.MiKey;

import java.util.Map;

public interface MiResolvedRemoveWithSpec extends MiRemoveWithSpec {
	MiKey getNotificationType();

	Map<MiKey, MiKey> getFieldMappings();
}
