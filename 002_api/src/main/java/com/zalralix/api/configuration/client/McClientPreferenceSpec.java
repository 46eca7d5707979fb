/*
 * Wraps a preference spec file resource and turns its bytes into an XMCPL tree on demand. It
 * validates against the MCPL schema and bundle taken from the runtime resources plugin info.
 */
package com.zalralix.api.configuration.client;

import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McFileResource;
import com.zalralix.util.errorhandling.McError;

import jaxb.mcpl.structure.XMCPL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McClientPreferenceSpec implements MiClientPreferenceSpec {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(McClientPreferenceSpec.class);

	private final McFileResource spec;

	public McClientPreferenceSpec(McFileResource spec) {
		this.spec = spec;
	}

	@Override
	public McFileResource get() {
		return this.spec;
	}

	@Override
	public XMCPL getX() {
		// Nothing is cached, so each call reads and parses the file contents again.
		try {
			MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
			// The guard keeps the whole file from being turned into a string unless trace logging
			// is on.
			if (logger.isTraceEnabled()) {
				logger.trace(get().getStringContents());
			}
			return (XMCPL)McParseUtil.parseBytes(get().getContents(), "jaxb.mcpl.structure", runtimeResources.getBundle(), runtimeResources.getSchemaPath("MCPL"), "mcplSpec");
		} catch(McParseUtil.McParseFailedException e) {
			// A parse failure is rethrown as an McError whose message names the file, with the
			// parser's exception kept as the cause.
			throw McError.create("Error parsing client preference spec: " + get().asNamespacedFilename(), e);
		}
	}

	@Override
	public String toString() {
		return this.spec.toString();
	}
}
