/*
 * Turns the access section of an MCSL tree into a checker. A worker walks the optional allRoles
 * entry and then each role entry, building one resolver from each access list. For each list, the
 * "all" attribute is parsed and evaluated as a boolean expression. If it is true, every workspace
 * is granted; otherwise only the include list is granted. A non-empty exclude list is then layered
 * on top. Role resolvers are keyed by literal role name and handed to McWorkspaceAccessChecker
 * with the all-roles resolver. Without an access section, the checker gets an empty role map and
 * no all-roles resolver, so it grants nothing.
 */
package com.zalralix.api.parsers.mcsl.access.local;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.parsers.mcsl.access.MiWorkspaceAccessChecker;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.List;

import jaxb.mcsl.structure.XAccess;
import jaxb.mcsl.structure.XAccessList;
import jaxb.mcsl.structure.XAllRoles;
import jaxb.mcsl.structure.XExcludeList;
import jaxb.mcsl.structure.XRole;
import jaxb.mcsl.structure.XWorkspaceItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McInternalAccessParser {

	private McInternalAccessParser() {}

	/**
	 * Provides a processed representation of the {@link XAccess} specification in a form that is efficient for repeated access checking.
	 */
	public static MiWorkspaceAccessChecker parse(final MiOpt<XAccess> xAccessPtr) {
		// A fresh worker per call holds the mutable map and all-roles state, so separate parses
		// share nothing.
		final McInternalAccessParserWorker worker = new McInternalAccessParserWorker(xAccessPtr);
		return worker.parse();
	}

	// Private part ////////////////////////////////////////////////////

	private static final Logger logger = LoggerFactory.getLogger(McInternalAccessParser.class);

	private static final class McInternalAccessParserWorker {

		public McInternalAccessParserWorker(final MiOpt<XAccess> xAccessPtr) {
			this.xAccessPtr = xAccessPtr;
			// Stays the empty map when no access section exists. A mutable map replaces it only in
			// parse.
			roleAccessMapping = McTypeSafe.emptyMap();
		}

		MiWorkspaceAccessChecker parse() {
			if (xAccessPtr.isDefined()) {
				roleAccessMapping = McTypeSafe.createHashMap();
				final XAccess xAccess = xAccessPtr.get();
				processAccess(xAccess);
			}
			return new McWorkspaceAccessChecker(roleAccessMapping, allRolesAccessResolver);
		}

		private void processAccess(final XAccess xAccess) {
			// allRoles is optional; without it, only role-specific resolvers can grant access.
			if (xAccess.getAllRoles() != null) {
				processAllRoles(xAccess.getAllRoles());
			}
			final List<XRole> roles = xAccess.getRoles();
			// Roles are processed in order. The duplicate check in processRoleName makes a second
			// entry with the same name fail the whole parse.
			for (final XRole xRole : roles) {
				processRole(xRole);
			}
		}

		private void processAllRoles(final XAllRoles xAllRoles) {
			final McAccessResolver accessResolver = processAccessList(xAllRoles.getAccessList());
			allRolesAccessResolver = McOpt.opt(accessResolver);
		}

		private void processRole(final XRole xRole) {
			final MiLiteralName roleName = processRoleName(xRole.getSource());
			final McAccessResolver accessResolver = processAccessList(xRole.getAccessList());
			roleAccessMapping.put(roleName, accessResolver);
		}

		private MiLiteralName processRoleName(final String roleSource) {
			final MiLiteralName roleName = McLiteralName.literalName(roleSource);
			// Duplicates are judged on the literal role name, checked before the resolver is
			// stored.
			if (roleAccessMapping.containsKeyTS(roleName)) {
				throw McError.create("Access for role '" + roleName.asString() + "' defined multiple times.");
			}
			return roleName;
		}

		private McAccessResolver processAccessList(final XAccessList accessList) {
			// Example: all = "(true)" ignores the include list and grants everything, but
			// exclusions still apply. The default "(false)" uses only the include list.
			final boolean includeAll = processAll(accessList.getAll());
			final McAccessResolver includeList = includeAll ? McAccessResolver.all() : processIncludeList(accessList.getInclude());
			return processExcludeList(includeList, accessList.getExclude());
		}

		/**
		 * The attribute is evaluated in the outermost context. A parse or evaluation failure is
		 * logged and treated as false, so a faulty expression falls back to the include list.
		 */
		private boolean processAll(final String all) {
			try {
				final MiExpression<McBooleanDataValue> allExpression = McExpressionParser.parser(all, McBooleanDataValue.class).parse();
				final McBooleanDataValue result = allExpression.eval(McEvaluationContext.outermostContext());
				return result.booleanValue();
			} catch (final McParserException e) {
				if (logger.isErrorEnabled()) {
					logger.error("An expression could not be parsed during MCSL parsing.", e);
				}
				return false;
			} catch (final McEvaluatorException e) {
				if (logger.isErrorEnabled()) {
					logger.error("An expression could not be evaluated during MCSL parsing.", e);
				}
				return false;
			}
		}

		private McAccessResolver processIncludeList(final List<XWorkspaceItem> include) {
			final Iterable<MiKey> adaptedList = new McAccessListAdapter(include);
			return McAccessResolver.include(adaptedList);
		}

		private McAccessResolver processExcludeList(final McAccessResolver includeResolver, final XExcludeList exclude) {
			// A null or empty exclude list returns the include resolver unchanged, with no wrapper
			// around it.
			if (exclude != null) {
				final List<XWorkspaceItem> excludedWorkspaces = exclude.getExclude();
				if (excludedWorkspaces.size() > 0) {
					final Iterable<MiKey> adaptedList = new McAccessListAdapter(excludedWorkspaces);
					return McAccessResolver.exclude(includeResolver, adaptedList);
				}
			}
			return includeResolver;
		}

		private final MiOpt<XAccess> xAccessPtr;

		private MiMap<MiLiteralName, McAccessResolver> roleAccessMapping;

		/**
		 * Stays none unless the access section has an allRoles entry.
		 */
		private MiOpt<McAccessResolver> allRolesAccessResolver = McOpt.none();
	}
}
