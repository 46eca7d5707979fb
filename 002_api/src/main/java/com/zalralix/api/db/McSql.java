/*
 * Holds finished SQL text and an optional database API, and runs the text through that API on
 * demand. It logs the database type at trace level and the command with its row range at debug
 * level.
 */
package com.zalralix.api.db;

import com.zalralix.api.McCallException;
import com.zalralix.api.query.McRowRange;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McSql {

	private static final Logger logger = LoggerFactory.getLogger(McSql.class);

	private final MiOpt<MiDatabaseApi> databaseApi;
	private final String sqlCommand;

	// use ONLY McSqlBuilder to construct an instance
	McSql(String sqlCommand, MiOpt<MiDatabaseApi> databaseApi) {
		this.databaseApi = databaseApi;
		this.sqlCommand = sqlCommand;
	}

	public MiQueryInspector getResult() throws McCallException {
		return getResult(McRowRange.ALL);
	}

	public MiQueryInspector getResult(McRowRange rowRange) throws McCallException {
		// Without a database API the call fails before any logging or execution.
		if (databaseApi.isNone()) {
			throw McError.create("Cannot exceute without a database API.");
		}
		if (logger.isTraceEnabled()) {
			logger.trace("SQL for database: {}", databaseApi.get().getDatabaseType());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Execute SQL ({}): {}", rowRange, sqlCommand);
		}
		return databaseApi.get().sql(this, rowRange);
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("McSql:\n").append(sqlCommand);

		return sb.toString();
	}

	/**
	 * Returns the bare command text; toString adds a label in front of it.
	 */
	public String asString() {
		return sqlCommand;
	}
	
}
