/*
 * Holds a menu specification file and, on request, parses its bytes into an XMMSL object. Parsing
 * is checked against the "MMSL" schema path and the bundle taken from the runtime resources. Each
 * getX call parses again, since nothing is cached.
 */
package com.zalralix.api.menu;

import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McFileResource;
import com.zalralix.util.errorhandling.McError;

import jaxb.mmsl.structure.XMMSL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McMenuSpec implements MiMenuSpec {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(McMenuSpec.class);

	private final McFileResource spec;

	public McMenuSpec(McFileResource spec) {
		this.spec = spec;
	}

	@Override
	public McFileResource get() {
		return spec;
	}

	@Override
	public XMMSL getX() {
		try {
			final MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
			// The check avoids reading the whole file as a string when trace logging is off.
			if (logger.isTraceEnabled()) {
				logger.trace(get().getStringContents());
			}
			return (XMMSL) McParseUtil.parseBytes(get().getContents(), XMMSL.class.getPackage().getName(), runtimeResources.getBundle(),
					runtimeResources.getSchemaPath("MMSL"), "menuSpec");
		} catch (final McParseUtil.McParseFailedException e) {
			// Parse failures are rethrown as an McError that carries the spec's namespaced file
			// name and the original cause.
			throw McError.create("Error parsing menu spec: " + get().asNamespacedFilename(), e);
		}
	}

	@Override
	public String toString() {
		return spec.toString();
	}
}
