/*
 * Merges environments contributed at paths into one view. A map ties each path to the environments
 * contributed there, and each instance looks at that map from one path. The iterator tries the
 * view's full path first, then each shorter prefix down to the root, and asks each environment
 * found at a prefix for the remaining segments. getEnvironment builds deeper views that share the
 * same map by reference, so changes to it show in all of them. Value, type and definedness queries
 * build on that iteration order.
 */
package com.zalralix.api.environment.internal;

import com.zalralix.api.environment.McEnvironmentPath;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class McEnvironmentContributions implements MiEnvironment, Iterable<MiEnvironment> {

	private static final long serialVersionUID = 1L;
	private final MiPluginId contributionId;
	private final MiEnvironment.Path path;

	/**
	 * Lazy iterator. The next field holds an item that findNext found but that has not been
	 * returned yet, so repeated hasNext calls never skip an item.
	 */
	private class EnvironmentIterator implements Iterator<MiEnvironment> {
		/**
		 * The prefix whose contributions are being scanned; it is null before the first search and
		 * loses one segment each time a prefix runs out.
		 */
		private MiEnvironment.PathBuilder rootPath;
		/**
		 * Collects the segments cut from rootPath, in order, so rootPath followed by subPath
		 * always spells path.
		 */
		private MiEnvironment.PathBuilder subPath = McEnvironmentPath.builder();
		private Iterator<MiEnvironment> iterator;
		private MiEnvironment next;

		public EnvironmentIterator() {
		}

		@Override
		public boolean hasNext() {
			findNext();
			if(next != null) {
				return true;
			}
			else {
				return false;
			}
		}

		@Override
		public MiEnvironment next() {
			// Because this calls hasNext, next works without a prior hasNext call; clearing next
			// lets the following call search again.
			if(hasNext()) {
				final MiEnvironment res = next;
				next = null;
				return res;
			}
			else {
				throw new NoSuchElementException();
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Trace for path a/b: the contributions at a/b are asked for the empty sub-path, then
		 * those at a for b, then those at the root for a/b; after the root, the empty rootPath
		 * ends the search with next still null. Prefixes with no map entry are skipped, and so are
		 * contributions that are not defined at the sub-path.
		 */
		void findNext() {
			while(next == null) {
				while(iterator == null) {
					if(rootPath == null) {
						// Works on a builder of its own, so removeLast never alters the path
						// field.
						rootPath = McEnvironmentPath.builder().append(path);
						subPath = McEnvironmentPath.builder();
					}
					else if(rootPath.isEmpty()) {
						return;
					}
					else {
						subPath.addFirst(rootPath.removeLast());
					}
					final MiOpt<MiSet<MiEnvironment>> pathContributions = environmentContributions.getOptTS(rootPath);
					if(pathContributions.isDefined()) {
						iterator = pathContributions.get().iterator();
					}
				}
				// When a prefix is used up, clearing iterator sends the inner loop on to the next
				// shorter prefix.
				if(!iterator.hasNext()) {
					iterator = null;
				}
				else {
					final MiEnvironment nextEnv = iterator.next();
					final MiEnvironment pathEnv = nextEnv.getEnvironment(subPath);
					if(pathEnv.isDefined()) {
						next = pathEnv;
					}
				}
			}
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append(("EnvironmentIterator(path=" + path + ")[")); //$NON-NLS-1$ //$NON-NLS-2$
			// Uses a fresh iterator, so printing does not move this iterator's position.
			final Iterator<MiEnvironment> environments = new EnvironmentIterator();
			while(environments.hasNext()) {
				sb.append(environments.next());
				if(environments.hasNext()) {
					sb.append(","); //$NON-NLS-1$
				}
			}
			sb.append("]"); //$NON-NLS-1$
			return sb.toString();
		}
	}

	/**
	 * Keyed by the path each group was contributed at; every view built by getEnvironment shares
	 * this same map.
	 */
	private final MiMap<MiEnvironment.Path, MiSet<MiEnvironment>> environmentContributions;

	/**
	 * Gives subclasses the map itself, not a copy, so their changes reach every view that shares
	 * it.
	 */
	protected MiMap<MiEnvironment.Path, MiSet<MiEnvironment>> getEnvironmentContributions() {
		return environmentContributions;
	}

	protected McEnvironmentContributions() {
		this(McPluginId.undefined());
	}

	/**
	 * Root view at the empty path, with a new empty map of its own.
	 */
	protected McEnvironmentContributions(final MiPluginId ID) {
		contributionId = ID;
		path = McEnvironmentPath.EMPTY;
		environmentContributions = McTypeSafe.createHashMap();
	}

	/**
	 * Used by getEnvironment; the map is kept as passed, so the new view shares it.
	 */
	protected McEnvironmentContributions(final MiEnvironment.Path path, final MiMap<MiEnvironment.Path, MiSet<MiEnvironment>> pathContributions) {
		contributionId = McPluginId.undefined();
		this.path = path;
		this.environmentContributions = pathContributions;
	}

	@Override
	public MiEnvironment.Path getPath() {
		return path;
	}

	@Override
	public MiEnvironment getEnvironment(final MiEnvironment.Path subPath) {
		// Example: a view at a asked for b/c returns a new view at a/b/c over the same map; an
		// empty sub-path returns this view itself. The new view has an undefined contribution id.
		return !subPath.isEmpty() ? new McEnvironmentContributions(McEnvironmentPath.builder().append(path).append(subPath).build(), environmentContributions) : this;
	}

	@Override
	public MiEnvironment getEnvironment(final String subPath) {
		return getEnvironment(McEnvironmentPath.create(subPath));
	}

	@Override
	public MiSet<Class<?>> getTypes() {
		// Collects the runtime class of every visible value; values that share a class give one
		// entry.
		final MiSet<Object> allValues = getValues();
		final MiSet<Class<?>> types = McTypeSafe.createHashSet();
		for(final Object value : allValues) {
			types.add(value.getClass());
		}
		return types;
	}

	@Override
	public MiSet<Object> getValues() {
		return getValues(Object.class);
	}

	/**
	 * Joins the values of every matching environment; the hash set merges duplicates.
	 */
	@Override
	public <T> MiSet<T> getValues(final Class<T> clazz) {
		final MiSet<T> res = McTypeSafe.createHashSet();
		for(final MiEnvironment env : this) {
			res.addAll(env.getValues(clazz));
		}
		return res;
	}

	@Override
	public <T> T getValue(final Class<T> clazz) throws MiEnvironment.NoUniqueElementException, MiEnvironment.NoMatchingElementException {
		final MiOpt<T> optValue = getValueOpt(clazz);
		if(optValue.isDefined()) {
			return optValue.get();
		}
		else {
			throw new MiEnvironment.NoMatchingElementException(clazz);
		}
	}

	/**
	 * Returns the first defined value in iteration order, so a contribution at a longer prefix of
	 * path wins over one nearer the root.
	 */
	@Override
	public <T> MiOpt<T> getValueOpt(final Class<T> clazz) throws MiEnvironment.NoUniqueElementException {
		for(final MiEnvironment environment : this) {
			final MiOpt<T> valueOpt = environment.getValueOpt(clazz);
			if(valueOpt.isDefined()) {
				return valueOpt;
			}
		}
		return McOpt.none();
	}

	/**
	 * A key starting with this path makes the view defined without iterating; otherwise the view
	 * is defined only if some prefix contribution is defined at the remaining segments.
	 */
	@Override
	public boolean isDefined() {
		for(final MiEnvironment.Path contributionPath : environmentContributions.keySet()) {
			// This test compares the paths segment by segment; if no key matches, the iterator
			// decides.
			if(contributionPath.startsWith(path)) {
				return true;
			}
		}
		return iterator().hasNext();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(("EnvironmentPath(path: " + path));
		for(final MiEnvironment env : this) {
			sb.append(("\n  (" + path + ")."));
			sb.append(env.toString());
		}
		sb.append(")");
		return sb.toString();
	}

	@Override
	public MiSet<MiEnvironment.Path> getContributionPaths() {
		final MiSet<MiEnvironment.Path> paths = McTypeSafe.createHashSet();
		for(final Map.Entry<MiEnvironment.Path, MiSet<MiEnvironment>> pathContribution : environmentContributions.entrySetTS()) {
			final MiEnvironment.Path rootPath = pathContribution.getKey();
			// Keys deeper than this path are given relative to it; example: in view a, key a/b
			// adds b, while key a adds nothing because the size test leaves out the empty
			// remainder.
			if(rootPath.size() > path.size() && rootPath.startsWith(path)) {
				paths.add(rootPath.subPath(path.size()));
			}
			for(final MiEnvironment environmentContribution : pathContribution.getValue()) {
				for(final MiEnvironment.Path contributionPath : environmentContribution.getContributionPaths()) {
					// Each contribution's own paths are placed under its key and filtered the same
					// way; example: in view a, a root contribution reporting a/c/d adds c/d.
					final MiEnvironment.Path fullPath = McEnvironmentPath.builder().append(rootPath).append(contributionPath).build();
					if(fullPath.size() > path.size() && fullPath.startsWith(path)) {
						paths.add(fullPath.subPath(path.size()));
					}
				}
			}
		}
		return paths;
	}

	@Override
	public MiPluginId getContributionId() {
		return contributionId;
	}

	@Override
	public MiSet<MiEnvironment> getContributions(final MiPluginId ID) {
		final MiSet<MiEnvironment> set = McTypeSafe.createHashSet();
		// A matching id returns just this instance, without searching its contributions.
		if(!getContributionId().equalsTS(ID)) {
			for(final Map.Entry<MiEnvironment.Path, MiSet<MiEnvironment>> pathContributions : environmentContributions.entrySetTS()) {
				final MiEnvironment.Path rootPath = pathContributions.getKey();
				// Contributions whose key starts with this path are asked directly.
				if(rootPath.startsWith(path)) {
					for(final MiEnvironment contribution : pathContributions.getValue()) {
						set.addAll(contribution.getContributions(ID));
					}
				}
				else if(path.size() > rootPath.size() && path.startsWith(rootPath)) {
					final MiEnvironment.Path subPath = path.subPath(rootPath.size());
					for(final MiEnvironment contribution : pathContributions.getValue()) {
						set.addAll(contribution.getEnvironment(subPath).getContributions(ID));
					}
				}
			}
		}
		else {
			set.add(this);
		}
		return set;
	}

	@Override
	public MiSet<Map.Entry<MiEnvironment.Path, MiSet<MiEnvironment>>> getPathContributions() {
		return environmentContributions.entrySetTS();
	}

	@Override
	public Iterator<MiEnvironment> iterator() {
		return new EnvironmentIterator();
	}
}
