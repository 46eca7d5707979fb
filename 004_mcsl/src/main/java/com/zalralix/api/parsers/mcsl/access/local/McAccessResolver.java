/*
 * Builds the access rules used by the workspace checker. There are three kinds: a shared resolver
 * that grants every workspace, one that grants only the named workspaces, and one that denies the
 * named workspaces before asking a wrapped resolver. Names pass through McNamespace.normalize both
 * when a set is built and when it is queried, so stored and queried names get the same conversion.
 * The private constructor limits subclasses to the nested ones.
 */
package com.zalralix.api.parsers.mcsl.access.local;

import com.zalralix.util.McNamespace;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

abstract class McAccessResolver {

	/**
	 * Returns one shared stateless instance.
	 */
	public static McAccessResolver all() {
		return ACCESS_ALL_RESOLVER;
	}

	/**
	 * Copies the names into a set at construction, so the iterable is read only once.
	 */
	public static McAccessResolver include(final Iterable<? extends MiKey> includedWorkspaceNames) {
		return new McIncludeAccessResolver(includedWorkspaceNames);
	}

	/**
	 * Exclusions take priority over the wrapped resolver, so exclude can wrap both all() and
	 * include results.
	 */
	public static McAccessResolver exclude(final McAccessResolver accessResolver,
			final Iterable<? extends MiKey> excludedWorkspaceNames) {
		return new McExcludeAccessResolver(accessResolver, excludedWorkspaceNames);
	}

	private McAccessResolver() {}

	abstract boolean hasAccess(MiKey workspaceName);

	private static final McAccessResolver ACCESS_ALL_RESOLVER = new McAccessResolver() {
		@Override
		boolean hasAccess(final MiKey workspaceName) {
			return true;
		}

		@Override
		public String toString() {
			return "McAccessAllResolver";
		}
	};

	private static final class McIncludeAccessResolver extends McAccessResolver {
		public McIncludeAccessResolver(final Iterable<? extends MiKey> includedWorkspaceNames) {
			super();
			// Names are stored normalized so that lookups in hasAccess compare like with like.
			for (final MiKey workspaceName : includedWorkspaceNames) {
				final MiKey wsWorkspaceName = McNamespace.normalize(workspaceName);
				includeSet.add(wsWorkspaceName);
			}
		}

		@Override
		boolean hasAccess(final MiKey workspaceName) {
			final MiKey wsWorkspaceName = McNamespace.normalize(workspaceName);
			return includeSet.containsTS(wsWorkspaceName);
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("McIncludeAccessResolver [");
			for (final MiKey workspaceName : includeSet) {
				sb.append(" ");
				sb.append(workspaceName.asString());
			}
			sb.append(" ]");
			return sb.toString();
		}

		private final MiSet<MiKey> includeSet = McTypeSafe.createHashSet();
	}

	private static final class McExcludeAccessResolver extends McAccessResolver {
		public McExcludeAccessResolver(final McAccessResolver accessResolver,
				final Iterable<? extends MiKey> excludedWorkspaceNames) {
			super();
			this.accessResolver = accessResolver;
			for (final MiKey workspaceName : excludedWorkspaceNames) {
				final MiKey wsWorkspaceName = McNamespace.normalize(workspaceName);
				excludeSet.add(wsWorkspaceName);
			}
		}

		/**
		 * Example: include {a, b} wrapped with exclude {b} gives b false, a true and c false,
		 * because c is not in the include set.
		 */
		@Override
		boolean hasAccess(final MiKey workspaceName) {
			final MiKey wsWorkspaceName = McNamespace.normalize(workspaceName);
			if (excludeSet.containsTS(wsWorkspaceName)) {
				return false;
			} else {
				// Passes on the already-normalized name; the wrapped resolver normalizes it again.
				return accessResolver.hasAccess(wsWorkspaceName);
			}
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("McExcludeAccessResolver [ ");
			sb.append(accessResolver);
			sb.append(", exclude =");
			for (final MiKey workspaceName : excludeSet) {
				sb.append(" ");
				sb.append(workspaceName.asString());
			}
			sb.append(" ]");
			return sb.toString();
		}

		private final McAccessResolver accessResolver;

		private final MiSet<MiKey> excludeSet = McTypeSafe.createHashSet();
	}
}
