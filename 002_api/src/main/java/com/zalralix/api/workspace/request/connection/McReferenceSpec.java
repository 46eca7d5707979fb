/*
 * Condenses a foreign key descriptor into a fixed reference spec: a title plus one link field and
 * one supplement field. All three are read once in the constructor, and the getters then return
 * them unchanged.
 */
package com.zalralix.api.workspace.request.connection;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

import java.util.Iterator;
import java.util.Set;

public class McReferenceSpec implements MiReferenceSpec {

	private final MiText title;
	private final MiKey keyField;
	private final MiKey supplementField;

	/**
	 * Each field takes the first key in its map's key-set iteration order, so with several link
	 * fields only one is kept. An empty map yields McKey.undefined() instead of failing.
	 */
	public McReferenceSpec(final MiForeignKeyDescriptor foreignKey) {
		this.title = foreignKey.getTitle();
		final Set<MiKey> keyFields = foreignKey.getLinkFieldMap().keySet();
		Iterator<MiKey> iterator = keyFields.iterator();
		this.keyField = iterator.hasNext() ? iterator.next() : McKey.undefined();
		final Set<MiKey> supplementFields = foreignKey.getSupplementFieldMap().keySet();
		iterator = supplementFields.iterator();
		this.supplementField = iterator.hasNext() ? iterator.next() : McKey.undefined();
	}

	@Override
	public MiText getTitle() {
		return this.title;
	}

	@Override
	public MiKey getKeyField() {
		return this.keyField;
	}

	@Override
	public MiKey getSupplementField() {
		return this.supplementField;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The text after the prefix comes from Object.toString, so it shows the class name and
		// hash rather than the title or fields.
		sb.append("McReferenceSpec: ").append(super.toString());
		return sb.toString();
	}

}
