package com.zalralix.resources.runtime;

import org.osgi.framework.Bundle;

/**
 * Info about the bundle that holds the runtime XML schemas of the specification languages.
 */
public interface MiRuntimeResourcesPluginInfo {
	/**
	 * @return the bundle holding the schemas, null when running outside an OSGi framework
	 */
	Bundle getBundle();

	/**
	 * @param language the language name, e.g. "MDSL"
	 * @return the path of the language's schema inside the bundle (and on the class path)
	 */
	String getSchemaPath(String language);
}
