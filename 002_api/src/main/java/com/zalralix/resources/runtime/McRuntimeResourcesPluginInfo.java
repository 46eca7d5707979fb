/*
 * Stateless singleton that reports the OSGi bundle holding its own class and turns a language name
 * into a schema path using a fixed folder prefix and extension.
 */
package com.zalralix.resources.runtime;

import java.util.Locale;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The runtime resources: the XML schemas of the specification languages, kept under
 * "schemas/&lt;language in lower case&gt;.xsd" (e.g. "schemas/mdsl.xsd").
 */
public final class McRuntimeResourcesPluginInfo implements MiRuntimeResourcesPluginInfo {
	private static final String SCHEMA_FOLDER = "schemas/";
	private static final String SCHEMA_EXTENSION = ".xsd";

	private static final McRuntimeResourcesPluginInfo INSTANCE = new McRuntimeResourcesPluginInfo();

	public static MiRuntimeResourcesPluginInfo getInstance() {
		return INSTANCE;
	}

	private McRuntimeResourcesPluginInfo() {
	}

	@Override
	public Bundle getBundle() {
		return FrameworkUtil.getBundle(McRuntimeResourcesPluginInfo.class);
	}

	@Override
	public String getSchemaPath(final String language) {
		return SCHEMA_FOLDER + language.toLowerCase(Locale.ROOT) + SCHEMA_EXTENSION;
	}
}
