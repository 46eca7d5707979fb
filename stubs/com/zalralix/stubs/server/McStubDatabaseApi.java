// Stand-in for MiDatabaseApi of a server session (McStubServerApi): SQL is run on the session's
// connection to the in-memory H2 database of McStubServer, and result rows come back as an
// MiQueryInspector. SQL given by the caller (McSql) is run as it is; SQL the stand-in writes for
// the fluent query builder (McStubQueryBuilder) takes its values as JDBC parameters.
package com.zalralix.stubs.server;

import com.zalralix.api.McCallException;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.api.data.recordvalue.McRecordCollection;
import com.zalralix.api.data.recordvalue.McRecordSpec;
import com.zalralix.api.data.recordvalue.internal.McRecordData;
import com.zalralix.api.db.McQueryInspector;
import com.zalralix.api.db.McSql;
import com.zalralix.api.db.McSqlBuilder;
import com.zalralix.api.db.MiDatabaseApi;
import com.zalralix.api.db.MiQueryInspector;
import com.zalralix.api.query.McRowRange;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

/**
 * The builder entry points (select, count, exists, insert, update, delete) are those of
 * McStubQueryBuilder.
 */
final class McStubDatabaseApi extends McStubQueryBuilder implements MiDatabaseApi {

	private final McStubServerApi session;

	McStubDatabaseApi(final McStubServerApi session) {
		this.session = session;
	}

	@Override
	McStubDatabaseApi getDatabaseApi() {
		return this;
	}

	@Override
	public void testConnection() throws McCallException {
		try {
			if (!this.session.getConnection().isValid(0)) {
				throw new McCallException("The database connection is not valid");
			}
		} catch (final SQLException e) {
			throw new McCallException("The database connection is not valid", e);
		}
	}

	@Override
	public MiList<McPopupDataValue> getPopupValues(final MiKey fieldName) throws McCallException {
		// In this stub both popup calls always throw McCallException, whatever the field name,
		// where a server session of the library answers with the field's popup values.
		throw new McCallException("Popup values are not available in the stand-in server");
	}

	@Override
	public MiSet<McPopupDataValue> getPopupValuesInclNil(final MiKey fieldName) throws McCallException {
		throw new McCallException("Popup values are not available in the stand-in server");
	}

	@Override
	public McSqlBuilder sqlBuilder(final String statement) throws McCallException {
		return McSqlBuilder.create(this, statement);
	}

	@Override
	public McSqlBuilder sqlBuilder() throws McCallException {
		return McSqlBuilder.create(this);
	}

	@Override
	public MiQueryInspector sql(final McSql sqlCommand, final McRowRange rowRange) throws McCallException {
		try (Statement statement = this.session.getConnection().createStatement()) {
			if (statement.execute(sqlCommand.asString())) {
				try (ResultSet resultSet = statement.getResultSet()) {
					return readRows(resultSet, rowRange);
				}
			}
			return McQueryInspector.create(new McRecordCollection());
		} catch (final SQLException e) {
			throw new McCallException("SQL failed: " + e.getMessage(), e);
		}
	}

	@Override
	public MiQueryInspector sql(final McSql sqlCommand) throws McCallException {
		return sql(sqlCommand, McRowRange.ALL);
	}

	/**
	 * In this stub the type is a fixed value, SQL_SERVER, and is not read from the connection,
	 * where a library session reports the type of the database it is connected to.
	 */
	@Override
	public MeDatabaseType getDatabaseType() throws McCallException {
		// H2 runs in SQL Server mode.
		return MeDatabaseType.SQL_SERVER;
	}

	// used by McStubQueryBuilder

	MiQueryInspector query(final String sql, final List<McDataValue> parameters, final McRowRange rowRange) throws McCallException {
		try (PreparedStatement statement = prepare(sql, parameters); ResultSet resultSet = statement.executeQuery()) {
			return readRows(resultSet, rowRange);
		} catch (final SQLException e) {
			throw new McCallException("SQL failed: " + e.getMessage(), e);
		}
	}

	int update(final String sql, final List<McDataValue> parameters) throws McCallException {
		try (PreparedStatement statement = prepare(sql, parameters)) {
			return statement.executeUpdate();
		} catch (final SQLException e) {
			throw new McCallException("SQL failed: " + e.getMessage(), e);
		}
	}

	private PreparedStatement prepare(final String sql, final List<McDataValue> parameters) throws McCallException, SQLException {
		final Connection connection = this.session.getConnection();
		final PreparedStatement statement = connection.prepareStatement(sql);
		int index = 1;
		for (final McDataValue parameter : parameters) {
			statement.setObject(index++, parameter.accept(JDBC_VALUE));
		}
		return statement;
	}

	/**
	 * Rows of the range, with the column labels as field names.
	 */
	private static MiQueryInspector readRows(final ResultSet resultSet, final McRowRange rowRange) throws SQLException {
		final ResultSetMetaData metaData = resultSet.getMetaData();
		final MiList<MiKey> fields = McTypeSafe.createArrayList();
		for (int column = 1; column <= metaData.getColumnCount(); column++) {
			fields.add(McKey.key(metaData.getColumnLabel(column)));
		}
		final McRecordSpec recordSpec = McRecordSpec.create(fields, McTypeSafe.<MiKey> emptyList());
		final McRecordCollection records = new McRecordCollection(recordSpec);
		int row = 0;
		int taken = 0;
		while ((!rowRange.isLimited() || taken < rowRange.getRowCount()) && resultSet.next()) {
			if (row++ < rowRange.getFirstRow()) {
				continue;
			}
			final MiList<McDataValue> values = McTypeSafe.createArrayList(fields.size());
			for (int column = 1; column <= fields.size(); column++) {
				values.add(readValue(resultSet, column, metaData.getColumnType(column)));
			}
			records.insertRecordData(taken++, new McRecordData(values, recordSpec));
		}
		return McQueryInspector.create(records);
	}

	private static McDataValue readValue(final ResultSet resultSet, final int column, final int sqlType) throws SQLException {
		switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.CLOB: {
				final String value = resultSet.getString(column);
				return value == null ? McStringDataValue.getNull() : McStringDataValue.createUnlimited(value);
			}
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT: {
				final long value = resultSet.getLong(column);
				return resultSet.wasNull() ? McIntegerDataValue.getNull() : McIntegerDataValue.create(Math.toIntExact(value));
			}
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE: {
				final java.math.BigDecimal value = resultSet.getBigDecimal(column);
				return value == null ? McRealDataValue.getNull() : McRealDataValue.create(value);
			}
			case Types.BOOLEAN:
			case Types.BIT: {
				final boolean value = resultSet.getBoolean(column);
				return resultSet.wasNull() ? McBooleanDataValue.getNull() : McBooleanDataValue.create(value);
			}
			case Types.DATE: {
				final LocalDate value = resultSet.getObject(column, LocalDate.class);
				return value == null ? McDateDataValue.getNull()
						: McDateDataValue.create(value.getYear(), value.getMonthValue(), value.getDayOfMonth());
			}
			case Types.TIME: {
				final LocalTime value = resultSet.getObject(column, LocalTime.class);
				return value == null ? McTimeDataValue.getNull()
						: McTimeDataValue.create(value.getHour(), value.getMinute(), value.getSecond());
			}
			// Every JDBC type not listed above, for example TIMESTAMP or BLOB, makes this stub
			// fail the whole read with a not-supported error instead of giving a value.
			default:
				throw McError.createNotSupported("Column type " + resultSet.getMetaData().getColumnTypeName(column)
						+ " is not available in the stand-in server");
		}
	}

	/**
	 * A data value as JDBC parameter; a popup goes as its ordinal, as McSqlValueFormatter writes it.
	 */
	private static final MiDataValueVisitor<Object> JDBC_VALUE = new MiDataValueVisitor<Object>() {

		@Override
		public Object visitAmount(final McAmountDataValue amount) {
			return amount.isNull() ? null : amount.bigDecimalValue();
		}

		@Override
		public Object visitBoolean(final McBooleanDataValue bool) {
			return bool.isNull() ? null : Boolean.valueOf(bool.booleanValue());
		}

		@Override
		public Object visitDate(final McDateDataValue date) {
			return date.isNull() ? null : LocalDate.of(date.getYear(), date.getMonth(), date.getDay());
		}

		@Override
		public Object visitInteger(final McIntegerDataValue integer) {
			return integer.isNull() ? null : Integer.valueOf(integer.intValue());
		}

		@Override
		public Object visitString(final McStringDataValue string) {
			return string.isNull() ? null : string.stringValue();
		}

		@Override
		public Object visitTime(final McTimeDataValue time) {
			return time.isNull() ? null : LocalTime.of(time.getHours(), time.getMinutes(), time.getSeconds());
		}

		@Override
		public Object visitPopup(final McPopupDataValue popup) {
			if (popup.resolveOrdinal()) {
				return popup.getValue();
			}
			return popup.getLiteralName().asString();
		}

		@Override
		public Object visitReal(final McRealDataValue real) {
			return real.isNull() ? null : real.decimalValue();
		}

		@Override
		public Object visitDataMap(final McDataMapDataValue dataMap) {
			// In this stub a data map given as a builder value always fails with a not-supported
			// error when the statement is prepared.
			throw McError.createNotSupported("A data map cannot be stored in the database");
		}
	};

}
