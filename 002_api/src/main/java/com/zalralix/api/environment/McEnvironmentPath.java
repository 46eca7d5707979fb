/*
 * Holds a dotted path as an unmodifiable list of string elements and builds such paths from
 * strings, keys or other paths. The builder splits each string or key on dots, trims the pieces,
 * drops empty ones and keeps equal elements as one shared String through a static cache that all
 * threads use. build collects the elements and passes them to create, which hands back the shared
 * EMPTY path when there are none. Equality, hashing and ordering all work on the dotted string
 * turned into a key, not on the element lists.
 */
package com.zalralix.api.environment;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default implementation of {@link MiEnvironment.Path}
 */
public final class McEnvironmentPath implements MiEnvironment.Path {

	/**
	 * Collects elements in order and turns them into a path only when build is called; equals,
	 * hashCode and toString build a fresh path on each call.
	 */
	private static class PathBuilderImpl implements MiEnvironment.PathBuilder {
		private static final String SPLIT_PATTERN = Pattern.quote(".");

		private final ArrayDeque<String> pathElements = new ArrayDeque<>();

		/**
		 * Strings whose key is not defined are skipped; for example " a. .b " yields the elements
		 * "a" and "b", since blank pieces are dropped after trimming.
		 */
		private void append(final Collection<String> path) {
			for(final String pathElement : path) {
				final MiKey pathKey = McKey.key(pathElement);
				if(pathKey.isDefined()) {
					final String[] parts = pathKey.asString().split(SPLIT_PATTERN);

					for(final String e : parts) {
						final String element = e.trim();

						if(!element.isEmpty()) {
							// putIfAbsent returns null on the first sighting, so that element
							// becomes the cached instance; later equal elements reuse it. Nothing
							// here ever removes entries, so the cache grows with every distinct
							// element.
							final String cachedElement = PATH_ELEMENT_CACHE.putIfAbsent(element, element);
							final String elementToAdd = cachedElement == null ? element : cachedElement;

							pathElements.addLast(elementToAdd);
						}
					}
				}
			}
		}

		PathBuilderImpl() {
		}

		@Override
		public PathBuilderImpl append(final MiEnvironment.Path path) {
			// Elements of an existing path are added as they stand, with no splitting, trimming or
			// caching.
			pathElements.addAll(path.elements());
			return this;
		}

		@Override
		public PathBuilderImpl append(final String... path) {
			append(Arrays.asList(path));
			return this;
		}

		@Override
		public MiEnvironment.PathBuilder append(final MiKey... path) {
			// Keys are turned into strings so they go through the same splitting and trimming as
			// plain strings.
			append(Arrays.asList(path).stream().map(p -> p.asString()).collect(Collectors.toList()));
			return this;
		}

		@Override
		public MiEnvironment.Path build() {
			final MiList<String> elements = McTypeSafe.createArrayList();
			for(final String e : pathElements) {
				elements.add(e);
			}
			return create(elements);
		}

		@Override
		public boolean equals(final Object o) {
			return build().equals(o);
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every builder; logEnvironmentPathCache reports its size and entries.
	 */
	private static final ConcurrentHashMap<String, String> PATH_ELEMENT_CACHE = new ConcurrentHashMap<>();
	private static final Logger logger = LoggerFactory.getLogger(McEnvironmentPath.class);

	private final MiList<String> path;

	private McEnvironmentPath(final List<String> elements) {
		path = McTypeSafe.unmodifiableList(McTypeSafe.createArrayList(elements));
	}

	public final static McEnvironmentPath EMPTY = new McEnvironmentPath(new ArrayList<String>(0));

	public static MiEnvironment.Path create(final List<String> elements) {
		// Elements passed here are neither split nor trimmed, so a single element "a.b" gives the
		// same dotted form, and therefore an equal path, as the elements "a" and "b".
		if(elements.isEmpty()) {
			return EMPTY;
		}
		return new McEnvironmentPath(elements);
	}

	public static MiEnvironment.Path create(final String... path) {
		return builder().append(path).build();
	}

	public static MiEnvironment.Path create(final MiKey... path) {
		return builder().append(path).build();
	}

	public static MiEnvironment.PathBuilder builder() {
		return new PathBuilderImpl();
	}

	public static MiEnvironment.PathBuilder builder(final MiEnvironment.Path rootPath) {
		return new PathBuilderImpl().append(rootPath);
	}

	@Override
	public boolean startsWith(final MiEnvironment.Path subPath) {
		if(path.size() >= subPath.size()) {
			// For the path a.b.c and the argument a.b, subPath(0, 2) yields a.b, which equals the
			// argument, so the result is true.
			return subPath(0, subPath.size()).equals(subPath);
		}
		return false;
	}

	@Override
	public boolean endsWith(final MiEnvironment.Path subPath) {
		if(path.size() >= subPath.size()) {
			// For the path a.b.c and the argument b.c, the start index is 3 - 2 = 1, so subPath(1)
			// yields b.c.
			return subPath(path.size() - subPath.size()).equals(subPath);
		}
		return false;
	}

	@Override
	public MiEnvironment.Path subPath(final int firstElement) throws IndexOutOfBoundsException {
		return subPath(firstElement, path.size());
	}

	@Override
	public MiEnvironment.Path subPath(final int firstElement, final int lastElement) throws IndexOutOfBoundsException {
		// The indices go straight to subListTS; bounds outside the list end in the declared
		// IndexOutOfBoundsException.
		return new McEnvironmentPath(path.subListTS(firstElement, lastElement));
	}

	@Override
	public int size() {
		return path.size();
	}

	@Override
	public boolean isEmpty() {
		return path.isEmpty();
	}

	@Override
	public List<String> elements() {
		return path;
	}

	@Override
	public int compareTo(final MiEnvironment.Path other) {
		// Ordering follows the keys of the two dotted forms, so it agrees with equals only as far
		// as the key comparison does.
		return asKey().compareTo(other.asKey());
	}

	@Override
	public Iterator<String> iterator() {
		return path.iterator();
	}

	@Override
	public MiKey asKey() {
		return McKey.key(toString());
	}

	@Override
	public String toString() {
		// Joins the elements with dots; an empty path gives an empty string.
		final StringBuilder sb = new StringBuilder();
		for(final String e : path) {
			if(sb.length() > 0) {
				sb.append(".");
			}
			sb.append(e);
		}
		return sb.toString();
	}

	/**
	 * Equality follows the key semantics of the dotted string form
	 */
	@Override
	public boolean equals(final Object o) {
		if(o == null) {
			return false;
		}
		if(this == o) {
			return true;
		}
		if(o instanceof MiEnvironment.Path) {
			final MiEnvironment.Path other = (MiEnvironment.Path)o;
			// Any Path implementation can be equal to this one, since only the dotted string forms
			// are compared through the key.
			return McKey.key(toString()).isLike(other.toString());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same key form that equals compares.
		return McKey.key(toString()).hashCode();
	}

	/**
	 * Reports the cache size at debug level and lists every cached element at trace level.
	 */
	public static void logEnvironmentPathCache() {
		if(logger.isDebugEnabled()) {
			logger.debug("Environment Path Cache size is {}", PATH_ELEMENT_CACHE.size());
		}
		if(logger.isTraceEnabled()) {
			logger.trace("Environment Path Cache Entries:");
			for(final String cachedPathElement : PATH_ELEMENT_CACHE.keySet()) {
				logger.trace("   Environment Path Cache entry: {}", cachedPathElement);
			}
		}
	}

}
