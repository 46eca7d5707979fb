/*
 * An immutable, insertion-ordered set of key field names. Every constructor ends in the set
 * constructor, which wraps its argument in an unmodifiable set. Collections and key arrays are
 * first copied into a LinkedHashSet. The set serves as its own fieldNames, and the two isLike
 * overloads compare it with another set or collection regardless of order.
 */
package com.zalralix.api.data.collection;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.McTypeSafeSet;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

public final class McKeyFieldsInspector extends McTypeSafeSet<MiKey> implements MiKeyFieldsInspector {

	private static final long serialVersionUID = 1L;
	private static final McKeyFieldsInspector EMPTY = new McKeyFieldsInspector(McTypeSafe.<MiKey> emptyCollection());

	private McKeyFieldsInspector(final MiSet<MiKey> set) {
		super(McTypeSafe.<MiKey> unmodifiableSet(set));
	}

	private McKeyFieldsInspector(final MiCollection<MiKey> col) {
		this(McTypeSafe.createLinkedHashSet(col));
	}

	private McKeyFieldsInspector(final MiKey... keys) {
		this(McTypeSafe.<MiKey> createLinkedHashSet(keys));
	}

	public static MiKeyFieldsInspector empty() {
		return EMPTY;
	}

	public static MiKeyFieldsInspector create(final MiCollection<MiKey> col) {
		return new McKeyFieldsInspector(col);
	}

	public static MiKeyFieldsInspector create(final MiSet<MiKey> set) {
		return new McKeyFieldsInspector(set);
	}

	public static MiKeyFieldsInspector create(final MiKey... keys) {
		return new McKeyFieldsInspector(keys);
	}

	@Override
	public String asUserString() {
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		sb.append("[");
		// Joins the keys' asString forms in set order: keys a and b give [a, b], and an empty set
		// gives [].
		for(final MiKey k : fieldNames()) {
			if(!first) {
				sb.append(", ");
			}
			sb.append(k.asString());
			first = false;
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public MiCollection<MiKey> fieldNames() {
		return this;
	}

	@Override
	public boolean isLike(final MiSet<MiKey> keyFields) {
		return keyFields.equalsTS(this);
	}

	@Override
	public boolean isLike(final MiCollection<MiKey> keyFields) {
		// Size is checked as well as mutual containment, so a collection with duplicates differs:
		// [a, a] against {a} passes both containment checks but has size 2, so the result is
		// false.
		if(keyFields.containsAllTS(this) &&
				this.containsAllTS(keyFields) &&
				keyFields.size() == size()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equalsTS(final MiKeyFieldsInspector keyFields) {
		return super.equalsTS(keyFields);
	}
}
