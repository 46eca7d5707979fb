/*
 * Reads an MDML layout file and parses its bytes into an XMDML tree against the MDML schema found
 * through the runtime resources. It then validates the tree. An empty file yields a blank XMDML
 * and skips every check. Otherwise the declared version must lie within the file's own min/max
 * range, and a named layout or fragment must match the file name. A layout's source container must
 * also match the expected container name, or one of its aliases, when the caller supplies them.
 * Failed checks throw McError.
 */
package com.zalralix.api.dialog;

import com.zalralix.api.parsers.common.McLanguageVersion;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.api.parsers.common.MiLanguageVersion;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import jaxb.mdml.structure.XFragment;
import jaxb.mdml.structure.XLayout;
import jaxb.mdml.structure.XMDML;

public enum McMdmlXmlParser {
	INSTANCE;

	/**
	 * @param fileResource
	 * @param optContainerSourceName - will be used to check layout bindings
	 * @param optContainerSourceAliases - will be used to check layout bindings
	 * @return parsed layout
	 */
	public XMDML parse(final McFileResource fileResource, final MiOpt<MiContainerName> optContainerSourceName, final MiOpt<MiList<MiContainerName>> optContainerSourceAliases) {
		// Only McParseFailedException is wrapped with the namespaced filename; any other exception
		// propagates unwrapped.
		try {
			return invokeMdmlParser(fileResource, optContainerSourceName, optContainerSourceAliases);
		} catch(final McParseUtil.McParseFailedException e) {
			throw McError.create(e + " in layout: '" + fileResource.asNamespacedFilename() + "'", e);
		}
	}

	/**
	 * With both options empty, the container binding check always passes, so only the version and
	 * file-name checks can fail.
	 */
	public XMDML parse(final McFileResource fileResource) {
		return parse(fileResource, McOpt.<MiContainerName> none(), McOpt.<MiList<MiContainerName>> none());
	}

	private XMDML invokeMdmlParser(final McFileResource fileResource, final MiOpt<MiContainerName> optContainerSourceName, final MiOpt<MiList<MiContainerName>> optContainerSourceAliases) throws McParseUtil.McParseFailedException {
		final byte[] layoutBytes = fileResource.getContents();
		// An empty file is not schema-parsed; the blank XMDML is returned without version or name
		// checks.
		if(layoutBytes.length == 0) {
			return new XMDML();
		}
		final MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
		// The package of the generated XMDML class tells the parser which bound classes to build;
		// the bundle and schema path come from the runtime resources singleton.
		final XMDML xMdml = (XMDML)McParseUtil.parseBytes(layoutBytes, XMDML.class.getPackage().getName(), runtimeResources.getBundle(),
				runtimeResources.getSchemaPath("MDML"), "MDML spec");
		checkVersion(xMdml, fileResource);
		checkNames(xMdml, fileResource, optContainerSourceName, optContainerSourceAliases);
		return xMdml;
	}

	/**
	 * Compares the file's own version attribute with the min and max that the same file declares.
	 */
	private void checkVersion(final XMDML xMdml, final McFileResource layoutFile) {
		final MiLanguageVersion minVersion = new McLanguageVersion(xMdml.getMinVersion());
		final MiLanguageVersion maxVersion = new McLanguageVersion(xMdml.getMaxVersion());
		final MiLanguageVersion currentVersion = new McLanguageVersion(xMdml.getVersion());
		if(!currentVersion.inRange(minVersion, maxVersion)) {
			throw McError.create("MDML file ("
					+ layoutFile.asNamespacedFilename() + ") version: '" + currentVersion.toString()
					+ "' is not in range [" + minVersion.toString() + "; " + maxVersion.toString() + "]");
		}
	}

	private void checkNames(final XMDML xMdml, final McFileResource layoutFile, final MiOpt<MiContainerName> optContainerSourceName, final MiOpt<MiList<MiContainerName>> optContainerSourceAliases) {
		// For a layout without a name, getName falls back to the source, so the file name must
		// then equal the source key.
		final MiLayoutName layoutName = McLayoutName.create(getName(xMdml));
		final MiKey sourceName = McNamespace.normalize(getSource(xMdml));
		if(layoutName.isDefined()) {
			if(!layoutFile.getName().equalsTS(layoutName.asKey())) {
				throw McError.create("Layout in MDML-file: ("
						+ layoutFile.asNamespacedFilename() + ") is named: '" + layoutName.asKey().asString()
						+ "'. Name and filename must be identical");
			}
		}
		final MiContainerName layoutContainerSourceName = McContainerName.create(sourceName);
		// Binding passes when the layout names no source, when the caller gave no expected
		// container, or when both are defined and equal. For example, a layout bound to Orders
		// passes for pane Orders, but for pane Customers it falls to the alias test.
		final boolean isNameOk = !layoutContainerSourceName.isDefined() || // undefined layout is always OK
				!optContainerSourceName.isDefined() ||
				(optContainerSourceName.get().isDefined() && optContainerSourceName.get().equalsTS(layoutContainerSourceName));
		// Aliases can rescue a mismatch only when the layout names a source and the caller's alias
		// list contains it.
		final boolean isAliasesOk = layoutContainerSourceName.isDefined() && optContainerSourceAliases.isDefined() && optContainerSourceAliases.get().containsTS(layoutContainerSourceName);

		if(!isNameOk && !isAliasesOk) {
			final String strContainerSourceName = optContainerSourceName.isDefined() ? optContainerSourceName.get().asString() : "<Unknown>";
			throw McError.create("Layout in MDML-file: ("
					+ layoutFile.asNamespacedFilename() + ") is bound to source-container: "
					+ layoutContainerSourceName.asString() + ". Layout for source: '" + layoutContainerSourceName.asString()
					+ "' is not compatible with workspace-pane: '" + strContainerSourceName + "'.");
		}
	}

	/**
	 * Layout name, else the layout's source when the name attribute is absent; with no layout, the
	 * fragment's name; with neither, none.
	 */
	private static MiOpt<MiKey> getName(final XMDML xMdml) {
		final XLayout layout = xMdml.getLayout();
		if(layout == null) {
			final XFragment xFragment = xMdml.getFragment();
			if(xFragment != null) {
				return McOpt.opt(McKey.key(xFragment.getName()));
			} else {
				return McOpt.none();
			}
		} else {
			final String name = layout.getName();
			if(name != null) {
				return McOpt.opt(McKey.key(name));
			}
			return getSource(xMdml);
		}
	}

	/**
	 * None without a layout; a layout lacking a source attribute gives a defined option holding
	 * McKey.undefined().
	 */
	private static MiOpt<MiKey> getSource(final XMDML xMdml) {
		final XLayout layout = xMdml.getLayout();
		if(layout == null) {
			return McOpt.none();
		}

		final String source = layout.getSource();
		if(source != null) {
			return McOpt.opt(McKey.key(source));
		}

		return McOpt.opt(McKey.undefined());
	}
}
