package com.zalralix.api.container;

import com.zalralix.api.db.MiDatabaseApi;

/**
 * Provider of APIs.
 */
public interface MiApiProvider {
	/**
	 * Get the database API.
	 *
	 * @return the API object
	 */
	MiDatabaseApi getDatabaseApi();
}
