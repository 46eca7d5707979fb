/*
 * Holds an entity key and a list of its field keys for one remove-with rule. The list is stored
 * and returned exactly as passed, without a copy.
 */
package com.zalralix.api.notification;

import com.zalralix.util.MiKey;

import java.util.List;

public class McRemoveWithSpec implements MiRemoveWithSpec {

	private final MiKey entity;
	private final List<MiKey> fields;

	public McRemoveWithSpec(MiKey entity, List<MiKey> fields) {
		this.entity = entity;
		this.fields = fields;
	}

	@Override
	public MiKey getEntity() {
		return entity;
	}

	@Override
	public List<MiKey> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		return String.format("McRemoveWith [entity=%s fields=%s]",
				entity,
				fields);
	}

}
