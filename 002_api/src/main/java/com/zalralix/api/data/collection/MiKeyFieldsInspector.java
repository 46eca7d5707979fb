/*
 * Describes a set of key field names that can be compared with other field sets through isLike,
 * alongside the set queries inherited from MiSet. Every set-modifying operation, whether inherited
 * or added here, is marked deprecated, so code that calls one compiles with a deprecation warning.
 */
package com.zalralix.api.data.collection;

import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiKey;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.errorhandling.MiUserTag;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collection;

public interface MiKeyFieldsInspector extends MiEqualsTS<MiKeyFieldsInspector>, MiSet<MiKey>, MiUserTag {
	
	/**	is the set of fields (keys) the same? */
	boolean isLike(MiSet<MiKey> fields);
	/**
	 * Same comparison as the MiSet overload, but accepting any MiCollection of keys.
	 */
	boolean isLike(MiCollection<MiKey> fields);

	/**	retrieve the field names of this key. */
	MiCollection<MiKey> fieldNames();
	
	
	
	
	/*
	 * deprecated modifying set operations
	 */
	
	@Deprecated
	boolean add(MiKey field);

	/**
	 * Overrides the inherited java.util.Collection method only to add the deprecation marker; the
	 * signature is unchanged.
	 */
	@Override
	@Deprecated
	boolean addAll(Collection<? extends MiKey> fields);

	@Override
	@Deprecated
	void clear();

	@Override
	@Deprecated
	boolean addAll(Iterable<? extends MiKey> fields);

	@Deprecated
	boolean removeTS(MiKey field);

	@Override
	@Deprecated
	boolean remove(Object field);

	@Deprecated
	boolean retainAllTS(Collection<? extends MiKey> keys);

	@Override
	@Deprecated
	boolean retainAll(Collection<?> c);

	@Override
	@Deprecated
	boolean removeAllTS(Collection<? extends MiKey> keys);

	@Override
	@Deprecated
	boolean removeAll(Collection<?> c);
	
	@Deprecated
	MiSet<MiKey> append(MiKey key);
	
	@Deprecated
	MiSet<MiKey> append(MiKey... keys);
	
	@Override
	@Deprecated
	MiSet<MiKey> appendAll(Iterable<MiKey> keys);
	
	@Override
	@Deprecated
	MiSet<MiKey> retainIf(MiPredicate<MiKey> predicate);
	
}
