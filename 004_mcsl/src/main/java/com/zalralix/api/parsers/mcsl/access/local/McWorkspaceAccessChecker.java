/*
 * Answers access queries from the role-to-resolver map and optional all-roles resolver built by
 * McInternalAccessParser. Access is granted if the all-roles resolver grants it or if any listed
 * role has a resolver that grants it. Roles with no entry in the map contribute nothing, and an
 * empty role list leaves only the all-roles check.
 */
package com.zalralix.api.parsers.mcsl.access.local;

import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.parsers.mcsl.access.MiWorkspaceAccessChecker;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiMap;

final class McWorkspaceAccessChecker implements MiWorkspaceAccessChecker {

	public McWorkspaceAccessChecker(final MiMap<MiLiteralName, McAccessResolver> roleAccessMapping, final MiOpt<McAccessResolver> allRolesAccessResolver) {
		this.roleAccessMapping = roleAccessMapping;
		this.allRolesAccessResolver = allRolesAccessResolver;
	}

	@Override
	public boolean hasAccess(final Iterable<MiLiteralName> roles, final MiKey workspaceName) {
		// The all-roles resolver is checked first, and the first grant ends the search, so the
		// order of roles does not change the answer.
		if (allRolesAccessResolver.isDefined()) {
			final McAccessResolver accessResolver = allRolesAccessResolver.get();
			if (accessResolver.hasAccess(workspaceName)) {
				return true;
			}
		}
		for (final MiLiteralName role : roles) {
			if (hasAccess(role, workspaceName)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasAccess(final MiLiteralName role, final MiKey workspaceName) {
		// An unknown role denies rather than fails, so roles absent from the specification can be
		// passed freely.
		final MiOpt<McAccessResolver> accessResolverPtr = roleAccessMapping.getOptTS(role);
		if (accessResolverPtr.isDefined()) {
			final McAccessResolver accessResolver = accessResolverPtr.get();
			return accessResolver.hasAccess(workspaceName);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "McWorkspaceAccessChecker";
	}

	private final MiMap<MiLiteralName, McAccessResolver> roleAccessMapping;

	private final MiOpt<McAccessResolver> allRolesAccessResolver;

}
