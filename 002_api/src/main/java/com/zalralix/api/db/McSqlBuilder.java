/*
 * Entry point for SQL builders. create with a database API returns a builder bound to that API,
 * while create without one returns a bare builder that takes the API at build time. The forms that
 * take a statement append its text first.
 */
package com.zalralix.api.db;

import com.zalralix.api.McCallException;
import com.zalralix.util.MiBuilder;

public final class McSqlBuilder extends McAbstractSqlBuilder<McSqlBuilder> implements MiBuilder<McSql> {

	public enum MeMatch {
		CONTAINS,
		STARTS_WITH,
		ENDS_WITH,
		IS
	}

	/**
	 * Bound at creation and handed to every build.
	 */
	final MiDatabaseApi databaseApi;

	public static final McSqlBuilder create(MiDatabaseApi databaseApi) throws McCallException {
		return new McSqlBuilder(databaseApi);
	}

	public static final McSqlBuilder create(MiDatabaseApi databaseApi, String statement) throws McCallException {
		return new McSqlBuilder(databaseApi).append(statement);
	}

	public static final McSqlBareBuilder create() {
		return new McSqlBareBuilder();
	}

	public static final McSqlBareBuilder create(String statement) {
		return new McSqlBareBuilder().append(statement);
	}

	private McSqlBuilder(MiDatabaseApi databaseApi) {
		this.databaseApi = databaseApi;
	}

	@Override
	protected McSqlBuilder getThis() {
		return this;
	}

	@Override
	public McSql build() {
		return sqlBuild(databaseApi);
	}
}
