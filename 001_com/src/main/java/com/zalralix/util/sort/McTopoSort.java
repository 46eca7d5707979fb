package com.zalralix.util.sort;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Topological sort of nodes related by "less than" edges: a node that is less than another comes
 * before it. The sort type orders the nodes that the edges leave free.
 */
public final class McTopoSort {

	/**
	 * Order of nodes the edges do not order. RANDOM keeps the given order; ASCENDING and DESCENDING
	 * use the natural order of the values; the UNRELATED_ variants first take out the nodes that
	 * have no edge at all and put them, in the given direction, before or after the others.
	 */
	public enum MeSortType {
		RANDOM,
		ASCENDING,
		DESCENDING,
		UNRELATED_FIRST_ASCENDING,
		UNRELATED_FIRST_DESCENDING,
		UNRELATED_LAST_ASCENDING,
		UNRELATED_LAST_DESCENDING
	}

	/**
	 * Graph node holding a value.
	 */
	public static final class McNode<T> {

		private final T value;
		private final Set<McNode<T>> successors = new LinkedHashSet<McNode<T>>();
		private final Set<McNode<T>> predecessors = new LinkedHashSet<McNode<T>>();

		private McNode(final T value) {
			this.value = value;
		}

		public T get() {
			return this.value;
		}

		/** This node sorts before other. */
		public void lessThan(final McNode<T> other) {
			this.successors.add(other);
			other.predecessors.add(this);
		}

		/** This node sorts after other. */
		public void greaterThan(final McNode<T> other) {
			other.lessThan(this);
		}

		/** Edge other -> this: other sorts before this node. */
		public void from(final McNode<T> other) {
			greaterThan(other);
		}

		/** Edge this -> other: this node sorts before other. */
		public void to(final McNode<T> other) {
			lessThan(other);
		}

		@Override
		public String toString() {
			return "McNode [" + this.value + "]";
		}
	}

	private McTopoSort() {
		// static only
	}

	public static <T> McNode<T> createNode(final T value) {
		return new McNode<T>(value);
	}

	/**
	 * The values in an order respecting every edge between the given nodes, none if the edges
	 * form a cycle. Edges to nodes outside the collection are ignored.
	 */
	public static <T> MiOpt<MiList<T>> sort(final Collection<McNode<T>> nodes, final MeSortType sortType) {
		final Map<McNode<T>, Integer> position = new IdentityHashMap<McNode<T>, Integer>();
		for(final McNode<T> node : nodes) {
			if(!position.containsKey(node)) {
				position.put(node, Integer.valueOf(position.size()));
			}
		}
		final List<McNode<T>> unrelated = new ArrayList<McNode<T>>();
		final List<McNode<T>> related = new ArrayList<McNode<T>>();
		final boolean separate = sortType != MeSortType.RANDOM && sortType != MeSortType.ASCENDING && sortType != MeSortType.DESCENDING;
		for(final McNode<T> node : position.keySet()) {
			if(separate && !hasEdgeWithin(node, position)) {
				unrelated.add(node);
			} else {
				related.add(node);
			}
		}
		related.sort((a, b) -> position.get(a).compareTo(position.get(b)));
		unrelated.sort((a, b) -> position.get(a).compareTo(position.get(b)));

		final Comparator<McNode<T>> order = comparator(sortType, position);
		final List<McNode<T>> sortedRelated = kahn(related, position, order);
		if(sortedRelated == null) {
			return McOpt.none();
		}
		unrelated.sort(order);

		final MiList<T> result = McTypeSafe.createArrayList(position.size());
		final boolean unrelatedFirst = sortType == MeSortType.UNRELATED_FIRST_ASCENDING || sortType == MeSortType.UNRELATED_FIRST_DESCENDING;
		if(unrelatedFirst) {
			addValues(result, unrelated);
		}
		addValues(result, sortedRelated);
		if(!unrelatedFirst) {
			addValues(result, unrelated);
		}
		return McOpt.opt(result);
	}

	private static <T> boolean hasEdgeWithin(final McNode<T> node, final Map<McNode<T>, Integer> position) {
		for(final McNode<T> other : node.successors) {
			if(position.containsKey(other)) {
				return true;
			}
		}
		for(final McNode<T> other : node.predecessors) {
			if(position.containsKey(other)) {
				return true;
			}
		}
		return false;
	}

	/** Kahn's algorithm; the ready node first in order is taken next. Null on a cycle. */
	private static <T> List<McNode<T>> kahn(final List<McNode<T>> nodes, final Map<McNode<T>, Integer> position, final Comparator<McNode<T>> order) {
		final Map<McNode<T>, Integer> inDegree = new IdentityHashMap<McNode<T>, Integer>();
		for(final McNode<T> node : nodes) {
			int count = 0;
			for(final McNode<T> predecessor : node.predecessors) {
				if(position.containsKey(predecessor)) {
					count++;
				}
			}
			inDegree.put(node, Integer.valueOf(count));
		}
		final PriorityQueue<McNode<T>> ready = new PriorityQueue<McNode<T>>(Math.max(1, nodes.size()), order);
		for(final McNode<T> node : nodes) {
			if(inDegree.get(node).intValue() == 0) {
				ready.add(node);
			}
		}
		final List<McNode<T>> sorted = new ArrayList<McNode<T>>(nodes.size());
		while(!ready.isEmpty()) {
			final McNode<T> node = ready.poll();
			sorted.add(node);
			for(final McNode<T> successor : node.successors) {
				final Integer degree = inDegree.get(successor);
				if(degree != null) {
					final int remaining = degree.intValue() - 1;
					inDegree.put(successor, Integer.valueOf(remaining));
					if(remaining == 0) {
						ready.add(successor);
					}
				}
			}
		}
		return sorted.size() == nodes.size() ? sorted : null;
	}

	private static <T> Comparator<McNode<T>> comparator(final MeSortType sortType, final Map<McNode<T>, Integer> position) {
		final Comparator<McNode<T>> byPosition = (a, b) -> position.get(a).compareTo(position.get(b));
		switch(sortType) {
			case ASCENDING:
			case UNRELATED_FIRST_ASCENDING:
			case UNRELATED_LAST_ASCENDING:
				return McTopoSort.<T> byValue().thenComparing(byPosition);
			case DESCENDING:
			case UNRELATED_FIRST_DESCENDING:
			case UNRELATED_LAST_DESCENDING:
				return McTopoSort.<T> byValue().reversed().thenComparing(byPosition);
			default:
				return byPosition;
		}
	}

	/** Natural order of the values; values that are not comparable count as equal. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> Comparator<McNode<T>> byValue() {
		return (a, b) -> {
			if(a.value instanceof Comparable && b.value != null) {
				return ((Comparable)a.value).compareTo(b.value);
			}
			return 0;
		};
	}

	private static <T> void addValues(final MiList<T> result, final List<McNode<T>> nodes) {
		for(final McNode<T> node : nodes) {
			result.add(node.value);
		}
	}
}
