/*
 * Wraps a notification spec file resource and turns it on demand into the XMNSL JAXB structure.
 * getX parses the file's bytes against the MNSL schema and bundle taken from the runtime resources
 * plugin info, and it parses again on every call. When trace logging is on, it logs the raw text
 * first.
 */
package com.zalralix.api.notification;

import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McFileResource;
import com.zalralix.util.errorhandling.McError;

import jaxb.mnsl.structure.XMNSL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McNotificationSpec implements MiNotificationSpec {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(McNotificationSpec.class);

	private final McFileResource spec;

	public McNotificationSpec(McFileResource spec) {
		this.spec = spec;
	}

	@Override
	public McFileResource get() {
		return spec;
	}

	@Override
	public XMNSL getX() {
		try {
			MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
			// The guard skips reading the file as a string when trace logging is off.
			if (logger.isTraceEnabled()) {
				logger.trace(get().getStringContents());
			}
			return (XMNSL)McParseUtil.parseBytes(get().getContents(), "jaxb.mnsl.structure", runtimeResources.getBundle(), runtimeResources
					.getSchemaPath("MNSL"), "NotificationSpec");
		} catch (McParseUtil.McParseFailedException e) {
			throw McError.create("Error parsing Notification spec: " + get().asNamespacedFilename(), e);
		}
	}

	@Override
	public String toString() {
		return spec.toString();
	}

}
