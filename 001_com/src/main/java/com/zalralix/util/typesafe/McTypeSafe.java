/*
 * Static factories that wrap java.util collections in the McTypeSafe* wrapper classes and return
 * them under the Mi* interfaces. Shorter names such as arrayList, hashSet and collection delegate
 * to the create* factories. The empty list, set and map are shared constants. The convert* methods
 * reuse an argument that already has the Mi type and otherwise wrap it without copying. The
 * unmodifiable*Copy methods copy first, while the plain unmodifiable* methods give views.
 */
package com.zalralix.util.typesafe;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factories for the type-safe Mi* collections, wrapping java.util implementations.
 */
public final class McTypeSafe {

	/**
	 * Shared by every emptyList() call and by emptyCollection(). The unchecked cast there holds
	 * because the backing Collections.emptyList() has no elements and rejects additions.
	 */
	private static final MiList<Object> EMPTY_LIST = new McTypeSafeList<Object>(Collections.emptyList());
	private static final MiSet<Object> EMPTY_SET = new McTypeSafeSet<Object>(Collections.emptySet());
	private static final MiMap<Object, Object> EMPTY_MAP = new McTypeSafeMap<Object, Object>(Collections.emptyMap());

	private McTypeSafe() {
		// static factories only
	}

	/*
	 * lists
	 */

	public static <T> MiList<T> createArrayList() {
		return new McTypeSafeList<T>(new ArrayList<T>());
	}

	@SafeVarargs
	public static <T> MiList<T> createArrayList(final T... elements) {
		// Capacity is sized to the element count, so filling does not grow the array.
		final MiList<T> list = createArrayList(elements.length);
		Collections.addAll(list, elements);
		return list;
	}

	public static <T> MiList<T> createArrayList(final Iterable<? extends T> elements) {
		final MiList<T> list = createArrayList();
		list.addAll(elements);
		return list;
	}

	public static <T> MiList<T> createArrayList(final int initialCapacity) {
		// A single int argument picks this overload, so createArrayList(3) is an empty list of
		// capacity 3, not a list holding 3.
		return new McTypeSafeList<T>(new ArrayList<T>(initialCapacity));
	}

	/** List holding size times value. */
	public static <T> MiList<T> createArrayList(final int size, final T value) {
		// nCopies is immutable, so it is copied into an ArrayList to keep the list growable. Size
		// 3 with "a" gives [a, a, a]; a negative size throws IllegalArgumentException.
		return new McTypeSafeList<T>(new ArrayList<T>(Collections.nCopies(size, value)));
	}

	public static <T> MiList<T> arrayList() {
		return createArrayList();
	}

	@SafeVarargs
	public static <T> MiList<T> arrayList(final T... elements) {
		return createArrayList(elements);
	}

	public static <T> MiList<T> arrayList(final Iterable<? extends T> elements) {
		return createArrayList(elements);
	}

	public static <T> MiList<T> linkedList() {
		return new McTypeSafeList<T>(new LinkedList<T>());
	}

	@SafeVarargs
	public static <T> MiList<T> linkedList(final T... elements) {
		final MiList<T> list = linkedList();
		Collections.addAll(list, elements);
		return list;
	}

	@SuppressWarnings("unchecked")
	public static <T> MiList<T> emptyList() {
		return (MiList<T>)EMPTY_LIST;
	}

	public static <T> MiList<T> singletonList(final T element) {
		// Backed by Collections.singletonList, which holds exactly one element and rejects changes
		// of size.
		return new McTypeSafeList<T>(Collections.singletonList(element));
	}

	public static <T> MiList<T> createSingletonList(final T element) {
		return singletonList(element);
	}

	/** Unmodifiable view of list. */
	public static <T> MiList<T> unmodifiableList(final List<? extends T> list) {
		// No copy is made: later changes to list show through the wrapper.
		return new McTypeSafeList<T>(Collections.unmodifiableList(list));
	}

	/** Unmodifiable snapshot of list. */
	public static <T> MiList<T> unmodifiableListCopy(final Collection<? extends T> list) {
		// Copied first, so later changes to the source are not seen.
		return new McTypeSafeList<T>(Collections.unmodifiableList(new ArrayList<T>(list)));
	}

	/** The list as MiList, wrapped without copying unless it is one already. */
	public static <T> MiList<T> convertList(final List<T> list) {
		// The same object comes back, so the caller and the result share one list.
		if(list instanceof MiList) {
			return (MiList<T>)list;
		}
		// Wrapping shares the list too: changes through either side affect both.
		return new McTypeSafeList<T>(list);
	}

	/*
	 * sets
	 */

	public static <T> MiSet<T> createHashSet() {
		return new McTypeSafeSet<T>(new HashSet<T>());
	}

	@SafeVarargs
	public static <T> MiSet<T> createHashSet(final T... elements) {
		final MiSet<T> set = createHashSet();
		Collections.addAll(set, elements);
		return set;
	}

	public static <T> MiSet<T> createHashSet(final Iterable<? extends T> elements) {
		final MiSet<T> set = createHashSet();
		set.addAll(elements);
		return set;
	}

	public static <T> MiSet<T> hashSet() {
		return createHashSet();
	}

	@SafeVarargs
	public static <T> MiSet<T> hashSet(final T... elements) {
		return createHashSet(elements);
	}

	public static <T> MiSet<T> hashSet(final Iterable<? extends T> elements) {
		return createHashSet(elements);
	}

	public static <T> MiSet<T> createLinkedHashSet() {
		return new McTypeSafeSet<T>(new LinkedHashSet<T>());
	}

	@SafeVarargs
	public static <T> MiSet<T> createLinkedHashSet(final T... elements) {
		final MiSet<T> set = createLinkedHashSet();
		Collections.addAll(set, elements);
		return set;
	}

	public static <T> MiSet<T> createLinkedHashSet(final Iterable<? extends T> elements) {
		final MiSet<T> set = createLinkedHashSet();
		set.addAll(elements);
		return set;
	}

	@SuppressWarnings("unchecked")
	public static <T> MiSet<T> emptySet() {
		return (MiSet<T>)EMPTY_SET;
	}

	/** Unmodifiable view of set. */
	public static <T> MiSet<T> unmodifiableSet(final Set<? extends T> set) {
		return new McTypeSafeSet<T>(Collections.unmodifiableSet(set));
	}

	/** The set as MiSet, wrapped without copying unless it is one already. */
	public static <T> MiSet<T> convertSet(final Set<T> set) {
		if(set instanceof MiSet) {
			return (MiSet<T>)set;
		}
		return new McTypeSafeSet<T>(set);
	}

	/** Empty set in natural order. */
	public static <T> MiSortedSet<T> treeSet() {
		// Elements need a natural order; TreeSet throws ClassCastException when adding a value
		// that is not Comparable.
		return new McTypeSafeSortedSet<T>(new TreeSet<T>());
	}

	public static <T> MiSortedSet<T> createTreeSet(final Comparator<? super T> comparator) {
		return new McTypeSafeSortedSet<T>(new TreeSet<T>(comparator));
	}

	public static <T> MiSortedSet<T> unmodifiableSortedSet(final SortedSet<T> set) {
		return new McTypeSafeSortedSet<T>(Collections.unmodifiableSortedSet(set));
	}

	/*
	 * maps
	 */

	public static <K, V> MiMap<K, V> createHashMap() {
		return new McTypeSafeMap<K, V>(new HashMap<K, V>());
	}

	public static <K, V> MiMap<K, V> createHashMap(final Map<? extends K, ? extends V> map) {
		return new McTypeSafeMap<K, V>(new HashMap<K, V>(map));
	}

	public static <K, V> MiMap<K, V> hashMap() {
		return createHashMap();
	}

	public static <K, V> MiMap<K, V> createLinkedHashMap() {
		return new McTypeSafeMap<K, V>(new LinkedHashMap<K, V>());
	}

	public static <K, V> MiMap<K, V> createLinkedHashMap(final Map<? extends K, ? extends V> map) {
		return new McTypeSafeMap<K, V>(new LinkedHashMap<K, V>(map));
	}

	public static <K, V> MiMap<K, V> createConcurrentHashMap() {
		// ConcurrentHashMap rejects null keys and values with NullPointerException.
		return new McTypeSafeMap<K, V>(new ConcurrentHashMap<K, V>());
	}

	/**
	 * New EnumMap-backed map. The result is raw, so that a chain of assign(..) calls without type
	 * arguments can still be assigned to a typed MiMap.
	 */
	@SuppressWarnings("rawtypes")
	public static <K extends Enum<K>, V> MiMap createEnumMap(final Class<K> keyClass) {
		// EnumMap needs the key class to size its table and rejects null keys.
		return new McTypeSafeMap<K, V>(new EnumMap<K, V>(keyClass));
	}

	@SuppressWarnings("unchecked")
	public static <K, V> MiMap<K, V> emptyMap() {
		// The same EMPTY_MAP serves any key and value types; the cast holds because the backing
		// map is empty and immutable.
		return (MiMap<K, V>)EMPTY_MAP;
	}

	/** Unmodifiable view of map. */
	public static <K, V> MiMap<K, V> unmodifiableMap(final Map<? extends K, ? extends V> map) {
		return new McTypeSafeMap<K, V>(Collections.unmodifiableMap(map));
	}

	/** Unmodifiable snapshot of map (iteration order kept). */
	public static <K, V> MiMap<K, V> unmodifiableMapCopy(final Map<? extends K, ? extends V> map) {
		// The LinkedHashMap copy keeps the source's iteration order, for example the sorted order
		// of a TreeMap.
		return new McTypeSafeMap<K, V>(Collections.unmodifiableMap(new LinkedHashMap<K, V>(map)));
	}

	/** The map as MiMap, wrapped without copying unless it is one already. */
	public static <K, V> MiMap<K, V> convertMap(final Map<K, V> map) {
		if(map instanceof MiMap) {
			return (MiMap<K, V>)map;
		}
		return new McTypeSafeMap<K, V>(map);
	}

	public static <K, V> MiSortedMap<K, V> unmodifiableSortedMap(final SortedMap<K, V> map) {
		return new McTypeSafeSortedMap<K, V>(Collections.unmodifiableSortedMap(map));
	}

	/** Builder of a hash map; the target type of build() fixes the key and value types. */
	public static McMapBuilder hashMapBuilder() {
		// Each call starts a fresh, empty builder.
		return new McMapBuilder();
	}

	public static <K, V> MiMultiMap<K, V> createMultiMap() {
		return new McTypeSafeMultiMap<K, V>();
	}

	/*
	 * collections
	 */

	public static <T> MiCollection<T> collection() {
		// Backed by an ArrayList, so the collection keeps insertion order and allows duplicates.
		return createArrayList();
	}

	@SafeVarargs
	public static <T> MiCollection<T> createCollection(final T... elements) {
		return createArrayList(elements);
	}

	public static <T> MiCollection<T> createCollection(final Iterable<? extends T> elements) {
		return createArrayList(elements);
	}

	public static <T> MiCollection<T> emptyCollection() {
		return emptyList();
	}

	/** The collection as MiCollection, wrapped without copying unless it is one already. */
	public static <T> MiCollection<T> convertCollection(final Collection<T> collection) {
		// A List that is not a MiCollection gets the general collection wrapper here, not the list
		// wrapper.
		if(collection instanceof MiCollection) {
			return (MiCollection<T>)collection;
		}
		return new McTypeSafeCollection<T>(collection);
	}

	public static <T> MiStack<T> createStack() {
		return new McTypeSafeStack<T>();
	}

	public static <T> MiDeque<T> createArrayDeque() {
		// ArrayDeque rejects null elements.
		return new McTypeSafeDeque<T>(new ArrayDeque<T>());
	}

	/**
	 * Untyped builder of a mutable hash map.
	 */
	public static final class McMapBuilder {

		/**
		 * Holds raw Object keys and values; nothing checks their types until the result of build
		 * is read.
		 */
		private final Map<Object, Object> map = new HashMap<Object, Object>();

		McMapBuilder() {
			// via hashMapBuilder()
		}

		public McMapBuilder putTS(final Object key, final Object value) {
			// A repeated key replaces its earlier value.
			this.map.put(key, value);
			return this;
		}

		@SuppressWarnings("unchecked")
		public <K, V> MiMap<K, V> build() {
			// Each build copies the entries, so later putTS calls do not change maps already
			// built. The cast is unchecked, so a wrongly typed entry fails with ClassCastException
			// only where it is read as K or V.
			return new McTypeSafeMap<K, V>(new HashMap<K, V>((Map<K, V>)(Map<?, ?>)this.map));
		}
	}
}
