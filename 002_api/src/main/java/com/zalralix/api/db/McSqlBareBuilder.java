/*
 * SQL builder with no database API of its own; the API is supplied only when build is called.
 */
package com.zalralix.api.db;

import com.zalralix.api.McCallException;

public final class McSqlBareBuilder extends McAbstractSqlBuilder<McSqlBareBuilder> {

	// used by static create in McSqlBuilder only
	McSqlBareBuilder() {
	}

	@Override
	protected McSqlBareBuilder getThis() {
		return this;
	}

	public McSql build(MiDatabaseApi databaseApi) throws McCallException {
		return sqlBuild(databaseApi);
	}
}
