/*
 * Wraps an optional foreign key descriptor as a restriction. The restriction counts as enabled
 * only when a descriptor is present and that descriptor reports itself enabled for the given
 * values.
 */
package com.zalralix.api.workspace.request.connection;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public class McRestrictionDescriptor implements MiRestrictionDescriptor {

	private static final long serialVersionUID = 1L;
	final MiOpt<MiForeignKeyDescriptor> foreignKeyDesc;

	public McRestrictionDescriptor(final MiReversedForeignKeyDescriptor reversedForeignKeyDesc) {
		foreignKeyDesc = McOpt.opt(reversedForeignKeyDesc.asNormal());
	}

	/**
	 * With no foreign key, isEnabled returns false for any input.
	 */
	public McRestrictionDescriptor() {
		foreignKeyDesc = McOpt.none();
	}

	@Override
	public MiOpt<MiForeignKeyDescriptor> getRestrictionByForeignKey() {
		return foreignKeyDesc;
	}

	@Override
	public boolean isEnabled(final MiDataValueMap dataValueMap) {
		return (foreignKeyDesc.isDefined() && foreignKeyDesc.get().isEnabled(dataValueMap));
	}
}
