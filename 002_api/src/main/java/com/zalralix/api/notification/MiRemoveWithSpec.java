/*
 * Names one entity together with a list of its field keys.
 */
package com.zalralix.api.notification;

import com.zalralix.util.MiKey;

import java.util.List;

public interface MiRemoveWithSpec {
	MiKey getEntity();

	List<MiKey> getFields();
}
