/*
 * Reads one or more MCSL specification files and exposes them as one parsed XMCSL tree. The tree
 * is built lazily on the first getX call. Each file is parsed against the MCSL schema in list
 * order. The first result becomes the base, and each later result is merged into it in place,
 * section by section: configuration, access, then environment. Later files therefore extend the
 * base, or replace parts of it. A parse failure in any file aborts the whole build with an error
 * naming that file's origin.
 */
package com.zalralix.api.parsers.mcsl;

import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jaxb.mcsl.structure.XAccess;
import jaxb.mcsl.structure.XAccessList;
import jaxb.mcsl.structure.XAllRoles;
import jaxb.mcsl.structure.XConfiguration;
import jaxb.mcsl.structure.XDefine;
import jaxb.mcsl.structure.XEnvironment;
import jaxb.mcsl.structure.XExcludeList;
import jaxb.mcsl.structure.XMCSL;
import jaxb.mcsl.structure.XRole;
import jaxb.mcsl.structure.XWorkspaceItem;

public final class McCouplingServiceConfigurationSpec implements MiCouplingServiceConfigurationSpec {

	/**
	 * The constructor rejects an empty list, so every instance has at least one file for getX to
	 * parse.
	 */
	public static MiCouplingServiceConfigurationSpec create(final MiList<McFileResource> couplingConfigurationFiles) {
		return new McCouplingServiceConfigurationSpec(couplingConfigurationFiles);
	}

	private McCouplingServiceConfigurationSpec(final MiList<McFileResource> couplingConfigurationFiles) {
		files = couplingConfigurationFiles;
		// Stays none until the first getX call, so creating a spec never reads or parses any file.
		specificationPtr = McOpt.none();

		McAssert.assertFalse(files.isEmpty(),
				"No coupling service configuration files specified");
	}

	@Override
	public MiList<McFileResource> getFiles() {
		return files;
	}

	@Override
	public XMCSL getX() {
		// Parsing and merging run at most once; later calls return the same merged tree.
		if (!specificationPtr.isDefined()) {
			initializeSpecification();
		}
		// The constructor rejects an empty file list, and a parse failure throws, so
		// initializeSpecification is expected to have stored a tree here.
		return specificationPtr.get();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Lists only the canonical file names, not the parsed contents, so calling toString never
		// triggers parsing.
		sb.append("McAccessSpec: ").append(files.map(file -> file.getName().asCanonical()));
		return sb.toString();
	}

	// Private parts ///////////////////////////////////////////////////////////////////

	private static final String DEFAULT_ACCESS_ALL_VALUE = "(false)";

	private final MiList<McFileResource> files;

	/**
	 * After initialization this holds the first file's tree, which later merges change in place.
	 */
	private MiOpt<XMCSL> specificationPtr;

	private void initializeSpecification() {
		// File order matters: the first file supplies the base tree, and later files are merged
		// onto it in sequence.
		for (final McFileResource specificationFile : files) {
			try {
				final XMCSL parsedSpecification = parseSpecificationFile(specificationFile);
				if (specificationPtr.isNone()) {
					// Working with the first specification file specified
					specificationPtr = McOpt.opt(parsedSpecification);
				} else {
					merge(specificationPtr.get(), parsedSpecification);
				}
			} catch (final McParseUtil.McParseFailedException e) {
				// Wraps the parse failure and adds the file's origin descriptor to the message.
				throw McError.create(String.format("Error while parsing file: %s: %s", specificationFile.getOriginDescriptor(), e.getMessage()), e);
			}
		}
	}

	private static XMCSL parseSpecificationFile(final McFileResource specificationFile) throws McParseUtil.McParseFailedException {
		final MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
		// Parses the raw bytes with the jaxb.mcsl.structure binding package, validating against
		// the MCSL schema found in the runtime resources bundle.
		final Object parsedFile = McParseUtil.parseBytes(
				specificationFile.getContents(),
				"jaxb.mcsl.structure",
				runtimeResources.getBundle(),
				runtimeResources.getSchemaPath("MCSL"),
				"McslSpec");

		// Fails if the parsed root is not an XMCSL.
		return McClassUtil.classCast(XMCSL.class, parsedFile);
	}

	/**
	 * Each section is merged on its own; a section missing from the other file leaves the base
	 * section as it is.
	 */
	private static void merge(final XMCSL xmcsl, final XMCSL other) {
		mergeConfiguration(xmcsl, other.getConfiguration());
		mergeAccess(xmcsl, other.getAccess());
		mergeEnvironments(xmcsl, other.getEnvironment());
	}

	/**
	 * When the base has no configuration, the other file's configuration, which may be null, is
	 * adopted as a whole. Otherwise the other file's update site, dictionary and popup entries are
	 * handed to the base configuration.
	 */
	private static void mergeConfiguration(final XMCSL xmcsl,
			final XConfiguration configuration) {
		XConfiguration conf = xmcsl.getConfiguration();
		if (conf != null) {
			if (configuration != null) {
				conf.withUpdateSitesOrDictionariesOrPopups(configuration.getUpdateSitesOrDictionariesOrPopups());
			}
		} else {
			xmcsl.setConfiguration(configuration);
		}
	}

	/**
	 * Same pattern as the configuration: a missing base access section is replaced outright, and
	 * an existing one merges allRoles and the per-role entries.
	 */
	private static void mergeAccess(final XMCSL mcsl,
									final XAccess accessDef) {
		final XAccess access = mcsl.getAccess();
		if (access != null) {
			if (accessDef != null) {
				mergeAllRoles(access, accessDef.getAllRoles());
				mergeRoles(access, accessDef.getRoles());
			}
		} else {
			mcsl.setAccess(accessDef);
		}
	}

	/**
	 * A later allRoles entry replaces the earlier one whole; its access lists are not combined.
	 */
	private static void mergeAllRoles(final XAccess access,
									  final XAllRoles allRoles) {
		if (allRoles != null) {
			access.setAllRoles(allRoles);
		}
	}

	/**
	 * Roles are matched by source string. A match gets its access list merged, and an unmatched
	 * role is appended. Example: base roles [A, B] and other [A, C] give A merged and C added.
	 * Appended roles join the list being searched, so a second C in the same file merges into the
	 * first one.
	 */
	private static void mergeRoles(final XAccess access,
								   final List<XRole> roleList) {
		final List<XRole> roles = access.getRoles();

		if (roleList != null) {
			for (final XRole role : roleList) {

				boolean merged =
						roles
								.stream()
								.filter(r -> r.getSource().equals(role.getSource()))
								.findFirst()
								.map(r -> {
									mergeAccessList(r, role.getAccessList());
									return true;
								})
								.orElse(false);

				if (!merged) {
					roles.add(role);
				}
			}
		}
	}

	/**
	 * A role with no access list takes the other file's list as a whole.
	 */
	private static void mergeAccessList(final XRole role,
										final XAccessList accessList) {
		final XAccessList acc = role.getAccessList();
		if (acc != null) {
			if (accessList != null) {
				mergeIncludeList(acc, accessList.getInclude());
				mergeExcludeList(acc, accessList.getExclude());
				mergeAccessAll(acc, accessList.getAll());
			}
		} else {
			role.setAccessList(accessList);
		}
	}

	/**
	 * Adds only new items to the include list, keeping their order, with duplicates judged by
	 * XWorkspaceItem equality. Example: base [a, b] and other [b, c, c] give [a, b, c].
	 */
	private static void mergeIncludeList(final XAccessList accessList,
			final List<XWorkspaceItem> includeList) {
		final List<XWorkspaceItem> incl = accessList.getInclude();
		if (incl != null) {
			if (includeList != null) {
				final Set<XWorkspaceItem> newItems = new LinkedHashSet<>(includeList);
				newItems.removeAll(incl);
				incl.addAll(newItems);
			}
		} else {
			accessList.withInclude(includeList);
		}
	}

	private static void mergeExcludeList(final XAccessList accessList,
										 final XExcludeList excludeList) {
		final XExcludeList excl = accessList.getExclude();
		if (excl != null) {
			if (excludeList != null) {
				// Same dedup as for includes. The filtered new items are then passed to the
				// existing exclude list.
				final Set<XWorkspaceItem> newItems = new LinkedHashSet<>(excludeList.getExclude());
				newItems.removeAll(excl.getExclude());
				excl.withExclude(newItems);
			}
		} else {
			accessList.setExclude(excludeList);
		}
	}

	/**
	 * The default "(false)" never overrides. Example: base "(true)" and other "(false)" leave
	 * "(true)", so a later file cannot switch off an earlier grant of all workspaces with the
	 * default value.
	 */
	private static void mergeAccessAll(final XAccessList accessList,
									   final String accessAll) {
		if (!accessAll.equals(DEFAULT_ACCESS_ALL_VALUE)) {
			accessList.setAll(accessAll);
		}
	}

	private static void mergeEnvironments(final XMCSL xmcsl,
										  final XEnvironment environment) {
		final XEnvironment env = xmcsl.getEnvironment();
		if (env != null) {
				// Definitions merge through mergeDefine. The other file's bindings are handed to
				// the base environment.
				if (environment != null) {
					mergeDefine(env, environment.getDefine());

					env.withBinding(environment.getBinding());
				}
			} else {
				xmcsl.setEnvironment(environment);
			}
	}

	/**
	 * A missing base define takes the other file's define whole; otherwise the other file's fields
	 * are passed to the existing define.
	 */
	private static void mergeDefine(final XEnvironment env,
									final XDefine define) {
		final XDefine def = env.getDefine();
		if (def != null) {
			if (define != null) {
				def.withFields(define.getFields());
			}
		} else {
			env.setDefine(define);
		}
	}
}
