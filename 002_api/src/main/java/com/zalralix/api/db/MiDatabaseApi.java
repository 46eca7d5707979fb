/*
 * Declares the operations of a database connection: checking that it is alive, fetching popup
 * values for a field, creating SQL builders, and running SQL commands with or without a row range.
 * It also reports which of the two listed database types it is.
 */
package com.zalralix.api.db;

import com.zalralix.api.McCallException;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.db.querybuilder.MiDbQueryBuilder;
import com.zalralix.api.query.McRowRange;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

public interface MiDatabaseApi extends MiDbQueryBuilder.MiDbQueryBase {

	public enum MeDatabaseType {
		ORACLE,
		SQL_SERVER
	}

	/**
	 * Method should be called to test whether connection is alive or not.
	 * @throws McCallException
	 */
	void testConnection() throws McCallException;

	MiList<McPopupDataValue> getPopupValues(MiKey fieldName) throws McCallException;

	/**
	 * Returned as a set, unlike getPopupValues, which returns a list.
	 */
	MiSet<McPopupDataValue> getPopupValuesInclNil(MiKey fieldName) throws McCallException;

	McSqlBuilder sqlBuilder(String statement) throws McCallException;

	McSqlBuilder sqlBuilder() throws McCallException;

	MiQueryInspector sql(McSql sqlCommand, McRowRange rowRange)	throws McCallException;

	MiQueryInspector sql(McSql sqlCommand) throws McCallException;

	MeDatabaseType getDatabaseType() throws McCallException;
}
