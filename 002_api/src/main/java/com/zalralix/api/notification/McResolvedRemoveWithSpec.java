/*
 * Remove-with rule tied to a notification type, holding an entity and a map from field keys to
 * other keys. getFields builds a new list from the map's key set on every call, in the map's
 * iteration order. getFieldMappings returns the stored map itself.
 */
package com.zalralix.api.notification;

import com.zalralix.util.MiKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class McResolvedRemoveWithSpec implements MiResolvedRemoveWithSpec {

	private final MiKey notificationType;
	private final MiKey entity;
	private final Map<MiKey, MiKey> fieldMappings;

	public McResolvedRemoveWithSpec(MiKey notificationType, MiKey entity, Map<MiKey, MiKey> fieldMappings) {
		this.notificationType = notificationType;
		this.entity = entity;
		this.fieldMappings = fieldMappings;
	}

	@Override
	public MiKey getNotificationType() {
		return notificationType;
	}

	@Override
	public MiKey getEntity() {
		return entity;
	}

	@Override
	public List<MiKey> getFields() {
		return new ArrayList<>(fieldMappings.keySet());
	}

	@Override
	public Map<MiKey, MiKey> getFieldMappings() {
		return fieldMappings;
	}

	@Override
	public String toString() {
		// The fields part prints the whole mapping, not just the keys.
		return String.format("%s [entity=%s, fields=%s]", this.getClass().getSimpleName(), entity, fieldMappings);
	}

}
