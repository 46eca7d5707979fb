package com.zalralix.util.typesafe;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Stream collectors producing the type-safe Mi* collections.
 */
public final class McCollectors {

	private McCollectors() {
		// static factories only
	}

	public static <T> Collector<T, ?, MiList<T>> toArrayList() {
		return Collectors.toCollection(McTypeSafe::<T> createArrayList);
	}

	public static <T> Collector<T, ?, MiSet<T>> toHashSet() {
		return Collectors.toCollection(McTypeSafe::<T> createHashSet);
	}

	/** Collects into a set keeping the encounter order. */
	public static <T> Collector<T, ?, MiSet<T>> toLinkedHashSet() {
		return Collectors.toCollection(McTypeSafe::<T> createLinkedHashSet);
	}

	public static <T> Collector<T, ?, MiCollection<T>> toCollection() {
		return Collectors.toCollection(McTypeSafe::<T> collection);
	}

	/** Joins with ", ". */
	public static Collector<CharSequence, ?, String> commaJoining() {
		return Collectors.joining(", ");
	}

	/** Collects into the map from mapSupplier; a later element replaces an earlier one with the same key. */
	public static <T, K, V, M extends Map<K, V>> Collector<T, ?, M> toMap(final Function<? super T, ? extends K> keyMapper,
			final Function<? super T, ? extends V> valueMapper, final Supplier<M> mapSupplier) {
		return Collector.of(mapSupplier, (map, element) -> map.put(keyMapper.apply(element), valueMapper.apply(element)), (left, right) -> {
			left.putAll(right);
			return left;
		});
	}
}
