// Stand-in for the server side of the fluent MiDbQueryBuilder (select/count/exists/insert/update/
// delete) of MiDatabaseApi. It writes SQL for McStubDatabaseApi: table and column names are
// checked identifiers, values go as JDBC parameters, and expression conditions are translated by
// the library's own McInternalSqlBuilder.
package com.zalralix.stubs.server;

import com.zalralix.api.McCallException;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.toolkit.McAmount;
import com.zalralix.api.data.toolkit.McBool;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.api.data.toolkit.McReal;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.toolkit.McTime;
import com.zalralix.api.db.MiQueryInspector;
import com.zalralix.api.db.internal.McInternalSqlBuilder;
import com.zalralix.api.db.querybuilder.MiDbQueryBuilder;
import com.zalralix.api.db.querybuilder.MiDbQueryBuilder.MiBuilderBase;
import com.zalralix.api.expression.builder.McSimpleExpressionBuilder;
import com.zalralix.api.query.McRowRange;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.query.MiQueryExpression;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.MiSimpleExpressionBuilder.MiSimpleExpr;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Entry points of the fluent builder. count and exists take the table whose rows they count or
 * look for. The m-variants (mselect, mcount, mexists) are not available here.
 */
abstract class McStubQueryBuilder implements MiDbQueryBuilder.MiDbQueryBase {

	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)?");

	abstract McStubDatabaseApi getDatabaseApi();

	@Override
	public MiDbQueryBuilder.MiSelect select(final Iterable<MiKey> columns) {
		return new Select(getDatabaseApi()).select(columns);
	}

	@Override
	public MiDbQueryBuilder.MiSelect select(final MiKey... columns) {
		return new Select(getDatabaseApi()).select(columns);
	}

	@Override
	public MiDbQueryBuilder.MiSelect select(final String... columnNames) {
		return new Select(getDatabaseApi()).select(columnNames);
	}

	@Override
	public MiDbQueryBuilder.MiSelect select(final MiValueInspector valueInspector) {
		return new Select(getDatabaseApi()).select(valueInspector);
	}

	@Override
	public MiDbQueryBuilder.MiMSelect mselect(final Iterable<MiKey> columns) {
		// In this stub every m-variant (mselect, mcount, mexists) throws a not-supported McError
		// at once, instead of returning a builder stage as the library's query builder does.
		throw notAvailable("mselect");
	}

	@Override
	public MiDbQueryBuilder.MiMSelect mselect(final MiKey... columns) {
		throw notAvailable("mselect");
	}

	@Override
	public MiDbQueryBuilder.MiMSelect mselect(final String... columnNames) {
		throw notAvailable("mselect");
	}

	@Override
	public MiDbQueryBuilder.MiMSelect mselect(final MiValueInspector valueInspector) {
		throw notAvailable("mselect");
	}

	@Override
	public MiDbQueryBuilder.MiCount count(final MiKey table) {
		return new Count(getDatabaseApi(), table);
	}

	@Override
	public MiDbQueryBuilder.MiCount count(final String tableName) {
		return count(McKey.key(tableName));
	}

	@Override
	public MiDbQueryBuilder.MiCount mcount(final MiKey column) {
		throw notAvailable("mcount");
	}

	@Override
	public MiDbQueryBuilder.MiCount mcount(final String columnName) {
		throw notAvailable("mcount");
	}

	@Override
	public MiDbQueryBuilder.MiExists exists(final MiKey table) {
		return new Exists(getDatabaseApi(), table);
	}

	@Override
	public MiDbQueryBuilder.MiExists exists(final String tableName) {
		return exists(McKey.key(tableName));
	}

	@Override
	public MiDbQueryBuilder.MiExists mexists(final MiKey table) {
		throw notAvailable("mexists");
	}

	@Override
	public MiDbQueryBuilder.MiExists mexists(final String tableName) {
		throw notAvailable("mexists");
	}

	@Override
	public MiDbQueryBuilder.MiInsertValueSetter insert(final MiKey table) {
		return new Insert(getDatabaseApi(), table);
	}

	@Override
	public MiDbQueryBuilder.MiInsertValueSetter insert(final String tableName) {
		return insert(McKey.key(tableName));
	}

	@Override
	public MiDbQueryBuilder.MiUpdateValueSetter update(final MiKey table) {
		return new Update(getDatabaseApi(), table);
	}

	@Override
	public MiDbQueryBuilder.MiUpdateValueSetter update(final String tableName) {
		return update(McKey.key(tableName));
	}

	@Override
	public MiDbQueryBuilder.MiWhereDelete delete(final MiKey table) {
		return new Delete(getDatabaseApi(), table);
	}

	@Override
	public MiDbQueryBuilder.MiWhereDelete delete(final String tableName) {
		return delete(McKey.key(tableName));
	}

	private static McError notAvailable(final String call) {
		return McError.createNotSupported(call + " is not available in the stand-in server");
	}

	/**
	 * A table or column name as SQL text; anything but a (qualified) identifier is refused.
	 */
	static String identifier(final MiKey name) {
		final String text = name.asString();
		// This stub accepts only names of the form name or name.name, made of letters, digits and
		// underscores and starting with a letter, so a quoted name or one containing a space or
		// hyphen fails here before any SQL is run.
		if (!IDENTIFIER.matcher(text).matches()) {
			throw McError.create("Not a table or column name: '" + text + "'");
		}
		return text;
	}

	/**
	 * The where conditions of a statement, joined with and; W is the stage where and and return.
	 */
	abstract static class Conditional<W extends MiBuilderBase> {

		final McStubDatabaseApi databaseApi;
		final MiKey table;
		final List<String> conditions = new ArrayList<>();
		final List<McDataValue> conditionParameters = new ArrayList<>();

		Conditional(final McStubDatabaseApi databaseApi, final MiKey table) {
			this.databaseApi = databaseApi;
			this.table = table;
		}

		@SuppressWarnings("unchecked")
		W whereStage() {
			return (W)this;
		}

		public W where(final boolean condition) {
			return and(condition);
		}

		public W where(final MiValueInspector valueInspector) {
			return and(valueInspector);
		}

		public W where(final MiExpression<McBooleanDataValue> condition) {
			return and(condition);
		}

		public W where(final MiKey condition) {
			return and(condition);
		}

		public W where(final String condition) {
			return and(condition);
		}

		public W where(final MiQueryExpression predicate) {
			return and(predicate);
		}

		public W where(final MiQuery query) {
			return and(query.getExpression());
		}

		public MiSimpleExpr<W> where() {
			return and();
		}

		public W and(final boolean condition) {
			this.conditions.add(condition ? "1 = 1" : "1 = 0");
			return whereStage();
		}

		/**
		 * Each field equals its value (is null for a null value).
		 */
		public W and(final MiValueInspector valueInspector) {
			for (final MiKey field : valueInspector.fieldNames()) {
				final McDataValue value = valueInspector.getVal(field);
				if (value.isNull()) {
					this.conditions.add(identifier(field) + " is null");
				} else {
					this.conditions.add(identifier(field) + " = ?");
					this.conditionParameters.add(value);
				}
			}
			return whereStage();
		}

		public W and(final MiExpression<McBooleanDataValue> condition) {
			this.conditions.add(McInternalSqlBuilder.restriction(condition));
			return whereStage();
		}

		/**
		 * A condition written in the expression language.
		 */
		public W and(final MiKey condition) {
			return and(condition.asString());
		}

		public W and(final String condition) {
			this.conditions.add(McInternalSqlBuilder.restriction(condition));
			return whereStage();
		}

		public W and(final MiQueryExpression predicate) {
			this.conditions.add(McInternalSqlBuilder.str(predicate));
			return whereStage();
		}

		public MiSimpleExpr<W> and() {
			return continueWith(this::and);
		}

		void appendWhere(final StringBuilder sql) {
			if (!this.conditions.isEmpty()) {
				sql.append(" where ");
				for (int i = 0; i < this.conditions.size(); i++) {
					if (i > 0) {
						sql.append(" and ");
					}
					sql.append('(').append(this.conditions.get(i)).append(')');
				}
			}
		}

	}

	/**
	 * The expression builder's comparison steps, each finished expression handed to next.
	 */
	@SuppressWarnings("unchecked")
	static <T> MiSimpleExpr<T> continueWith(final Function<MiExpression<McBooleanDataValue>, T> next) {
		return (MiSimpleExpr<T>)continueWith(McSimpleExpressionBuilder.expr(), MiSimpleExpr.class, next);
	}

	private static Object continueWith(final Object step, final Class<?> stepType, final Function<MiExpression<McBooleanDataValue>, ?> next) {
		return Proxy.newProxyInstance(McStubQueryBuilder.class.getClassLoader(), new Class<?>[] { stepType }, (proxy, method, args) -> {
			final Object result;
			try {
				result = method.invoke(step, args);
			} catch (final InvocationTargetException e) {
				throw e.getCause();
			}
			if (method.getDeclaringClass() == Object.class) {
				return result;
			}
			if (result instanceof MiExpression) {
				@SuppressWarnings("unchecked")
				final MiExpression<McBooleanDataValue> expression = (MiExpression<McBooleanDataValue>)result;
				return next.apply(expression);
			}
			return continueWith(result, method.getReturnType(), next);
		});
	}

	static McRowRange rowsTo(final int lastRow) {
		return new McRowRange(0, lastRow + 1);
	}

	/**
	 * select ... from ... where ... order by ..., rows of a range.
	 */
	static final class Select extends Conditional<MiDbQueryBuilder.MiWhere>
			implements MiDbQueryBuilder.MiSelect, MiDbQueryBuilder.MiFrom, MiDbQueryBuilder.MiWhere, MiDbQueryBuilder.MiOrderBy,
			MiDbQueryBuilder.MiOrderByType, MiDbQueryBuilder.MiRange {

		private final List<MiKey> columns = new ArrayList<>();
		private MiKey from;
		private final List<String> orderBy = new ArrayList<>();
		private MiKey orderByColumn;
		private McRowRange rowRange = McRowRange.ALL;

		Select(final McStubDatabaseApi databaseApi) {
			super(databaseApi, null);
		}

		@Override
		public MiDbQueryBuilder.MiSelect select(final Iterable<MiKey> selectedColumns) {
			for (final MiKey column : selectedColumns) {
				this.columns.add(column);
			}
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiSelect select(final MiKey... selectedColumns) {
			return select(Arrays.asList(selectedColumns));
		}

		@Override
		public MiDbQueryBuilder.MiSelect select(final String... columnNames) {
			for (final String column : columnNames) {
				this.columns.add(McKey.key(column));
			}
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiSelect select(final MiValueInspector valueInspector) {
			return select(valueInspector.fieldNames());
		}

		@Override
		public MiDbQueryBuilder.MiFrom from(final MiKey fromTable) {
			this.from = fromTable;
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiFrom from(final String tableName) {
			return from(McKey.key(tableName));
		}

		/**
		 * The query's expression, sort orders and row range.
		 */
		@Override
		public MiDbQueryBuilder.MiWhere where(final MiQuery query) {
			and(query.getExpression());
			orderBy(query.getSortOrders());
			if (query.getRowRange().isDefined()) {
				this.rowRange = query.getRowRange().get();
			}
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiOrderByType orderBy(final MiKey column) {
			this.orderByColumn = column;
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiOrderByType orderBy(final String columnName) {
			return orderBy(McKey.key(columnName));
		}

		@Override
		public MiDbQueryBuilder.MiOrderBy asc() {
			this.orderBy.add(identifier(this.orderByColumn) + " asc");
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiOrderBy desc() {
			this.orderBy.add(identifier(this.orderByColumn) + " desc");
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiOrderBy orderBy(final MiKey column, final McSortOrder.MeSortType sortType) {
			return orderBy(new McSortOrder(column, sortType));
		}

		@Override
		public MiDbQueryBuilder.MiOrderBy orderBy(final String columnName, final McSortOrder.MeSortType sortType) {
			return orderBy(McKey.key(columnName), sortType);
		}

		/**
		 * Inherent and standard order sort ascending.
		 */
		@Override
		public MiDbQueryBuilder.MiOrderBy orderBy(final McSortOrder sortOrder) {
			final String column = identifier(sortOrder.getColumnName());
			this.orderBy.add(sortOrder.getSortType() == McSortOrder.MeSortType.DESCENDING ? column + " desc" : column + " asc");
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiOrderBy orderBy(final McSortOrder... sortOrders) {
			return orderBy(Arrays.asList(sortOrders));
		}

		@Override
		public MiDbQueryBuilder.MiOrderBy orderBy(final Iterable<McSortOrder> sortOrders) {
			for (final McSortOrder sortOrder : sortOrders) {
				orderBy(sortOrder);
			}
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiRange allRows() {
			return rows(McRowRange.ALL);
		}

		@Override
		public MiDbQueryBuilder.MiRange firstRow() {
			return rows(0, 1);
		}

		@Override
		public MiDbQueryBuilder.MiRange row(final int iRow) {
			return rows(iRow, 1);
		}

		@Override
		public MiDbQueryBuilder.MiRange rowsTo(final int iTo) {
			return rows(McStubQueryBuilder.rowsTo(iTo));
		}

		@Override
		public MiDbQueryBuilder.MiRange rowsFrom(final int iFrom) {
			return rows(McRowRange.from(iFrom));
		}

		@Override
		public MiDbQueryBuilder.MiRange rows(final int firstRow, final int n) {
			return rows(new McRowRange(firstRow, n));
		}

		@Override
		public MiDbQueryBuilder.MiRange rows(final McRowRange range) {
			this.rowRange = range;
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiRange rows(final MiOpt<McRowRange> optRowRange) {
			return rows(optRowRange.getElse(McRowRange.ALL));
		}

		@Override
		public MiQueryInspector getResult() throws McCallException {
			final StringBuilder sql = new StringBuilder("select ");
			if (this.columns.isEmpty()) {
				sql.append('*');
			} else {
				for (int i = 0; i < this.columns.size(); i++) {
					sql.append(i > 0 ? ", " : "").append(identifier(this.columns.get(i)));
				}
			}
			sql.append(" from ").append(identifier(this.from));
			appendWhere(sql);
			if (!this.orderBy.isEmpty()) {
				sql.append(" order by ").append(String.join(", ", this.orderBy));
			}
			return this.databaseApi.query(sql.toString(), this.conditionParameters, this.rowRange);
		}

	}

	/**
	 * The number of rows of a table that meet the conditions (within a row range).
	 */
	static final class Count extends Conditional<MiDbQueryBuilder.MiWhereCount>
			implements MiDbQueryBuilder.MiCount, MiDbQueryBuilder.MiWhereCount, MiDbQueryBuilder.MiRangeCount {

		private McRowRange rowRange = McRowRange.ALL;

		Count(final McStubDatabaseApi databaseApi, final MiKey table) {
			super(databaseApi, table);
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount allRows() {
			return rows(McRowRange.ALL);
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount firstRow() {
			return rows(0, 1);
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount row(final int iRow) {
			return rows(iRow, 1);
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount rowsTo(final int iTo) {
			return rows(McStubQueryBuilder.rowsTo(iTo));
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount rowsFrom(final int iFrom) {
			return rows(McRowRange.from(iFrom));
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount rows(final int firstRow, final int n) {
			return rows(new McRowRange(firstRow, n));
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount rows(final McRowRange range) {
			this.rowRange = range;
			return this;
		}

		@Override
		public MiDbQueryBuilder.MiRangeCount rows(final MiOpt<McRowRange> optRowRange) {
			return rows(optRowRange.getElse(McRowRange.ALL));
		}

		@Override
		public long getResult() throws McCallException {
			final StringBuilder sql = new StringBuilder("select count(*) as row_count from ").append(identifier(this.table));
			appendWhere(sql);
			final long total = McInt.of(this.databaseApi.query(sql.toString(), this.conditionParameters, McRowRange.ALL).getRecord(0).getVal(McKey.key("row_count")));
			final long fromFirst = Math.max(0, total - this.rowRange.getFirstRow());
			return this.rowRange.isLimited() ? Math.min(fromFirst, this.rowRange.getRowCount()) : fromFirst;
		}

	}

	/**
	 * Whether a table has a row that meets the conditions.
	 */
	static final class Exists extends Conditional<MiDbQueryBuilder.MiWhereExists>
			implements MiDbQueryBuilder.MiExists, MiDbQueryBuilder.MiWhereExists {

		Exists(final McStubDatabaseApi databaseApi, final MiKey table) {
			super(databaseApi, table);
		}

		@Override
		public boolean getResult() throws McCallException {
			final StringBuilder sql = new StringBuilder("select 1 as found from ").append(identifier(this.table));
			appendWhere(sql);
			return !this.databaseApi.query(sql.toString(), this.conditionParameters, new McRowRange(1)).isEmpty();
		}

	}

	/**
	 * Column values for insert and update; S is the stage the setters return.
	 */
	abstract static class Modifying<W extends MiBuilderBase, S extends MiBuilderBase> extends Conditional<W> {

		final Map<MiKey, McDataValue> values = new LinkedHashMap<>();

		Modifying(final McStubDatabaseApi databaseApi, final MiKey table) {
			super(databaseApi, table);
		}

		@SuppressWarnings("unchecked")
		S setterStage() {
			return (S)this;
		}

		public S setAll(final MiValueInspector vi) {
			for (final MiKey field : vi.fieldNames()) {
				setVal(field, vi.getVal(field));
			}
			return setterStage();
		}

		public S setVal(final MiKey column, final McDataValue val) {
			this.values.put(column, val);
			return setterStage();
		}

		public S setStr(final MiKey column, final String sVal) {
			return setVal(column, McStr.val(sVal));
		}

		public S setStr(final String columnName, final String sVal) {
			return setStr(McKey.key(columnName), sVal);
		}

		public S setStr(final MiKey column, final McStringDataValue val) {
			return setVal(column, val);
		}

		public S setStr(final String columnName, final McStringDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		public S setBool(final MiKey column, final boolean val) {
			return setVal(column, McBool.val(val));
		}

		public S setBool(final String columnName, final boolean val) {
			return setBool(McKey.key(columnName), val);
		}

		public S setBool(final MiKey column, final McBooleanDataValue val) {
			return setVal(column, val);
		}

		public S setBool(final String columnName, final McBooleanDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		public S setInt(final MiKey column, final int val) {
			return setVal(column, McInt.val(val));
		}

		public S setInt(final String columnName, final int val) {
			return setInt(McKey.key(columnName), val);
		}

		public S setInt(final MiKey column, final McIntegerDataValue val) {
			return setVal(column, val);
		}

		public S setInt(final String columnName, final McIntegerDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		public S setReal(final MiKey column, final BigDecimal val) {
			return setVal(column, McReal.val(val));
		}

		public S setReal(final String columnName, final BigDecimal val) {
			return setReal(McKey.key(columnName), val);
		}

		public S setReal(final MiKey column, final McRealDataValue val) {
			return setVal(column, val);
		}

		public S setReal(final String columnName, final McRealDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		public S setAmount(final MiKey column, final BigDecimal val) {
			return setVal(column, McAmount.val(val));
		}

		public S setAmount(final String columnName, final BigDecimal val) {
			return setAmount(McKey.key(columnName), val);
		}

		public S setAmount(final MiKey column, final McAmountDataValue val) {
			return setVal(column, val);
		}

		public S setAmount(final String columnName, final McAmountDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		public S setDate(final MiKey column, final GregorianCalendar val) {
			return setVal(column, McDate.val(val));
		}

		public S setDate(final String columnName, final GregorianCalendar val) {
			return setDate(McKey.key(columnName), val);
		}

		public S setDate(final MiKey column, final int year, final int month, final int day) {
			return setVal(column, McDate.val(year, month, day));
		}

		public S setDate(final String columnName, final int year, final int month, final int day) {
			return setDate(McKey.key(columnName), year, month, day);
		}

		public S setDate(final MiKey column, final McDateDataValue val) {
			return setVal(column, val);
		}

		public S setDate(final String columnName, final McDateDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		public S setNullDate(final MiKey column) {
			return setVal(column, McDate.nullDate());
		}

		public S setNullDate(final String columnName) {
			return setNullDate(McKey.key(columnName));
		}

		public S setTime(final MiKey column, final GregorianCalendar val) {
			return setVal(column, McTime.val(val));
		}

		public S setTime(final String columnName, final GregorianCalendar val) {
			return setTime(McKey.key(columnName), val);
		}

		public S setTime(final MiKey column, final int hour, final int minute, final int second) {
			return setVal(column, McTime.val(hour, minute, second));
		}

		public S setTime(final String columnName, final int hour, final int minute, final int second) {
			return setTime(McKey.key(columnName), hour, minute, second);
		}

		public S setTime(final MiKey column, final McTimeDataValue val) {
			return setVal(column, val);
		}

		public S setTime(final String columnName, final McTimeDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		public S setNullTime(final MiKey column) {
			return setVal(column, McTime.nullTime());
		}

		public S setNullTime(final String columnName) {
			return setNullTime(McKey.key(columnName));
		}

		public S setPopup(final MiKey column, final MiKey ksValue, final MiLiteralName literal, final int iValue) {
			return setVal(column, McPopup.val(ksValue, literal.asKey(), iValue, McText.empty()));
		}

		public S setPopup(final String columnName, final MiKey ksValue, final MiLiteralName literal, final int iValue) {
			return setPopup(McKey.key(columnName), ksValue, literal, iValue);
		}

		public S setPopup(final MiKey column, final McPopupDataValue val) {
			return setVal(column, val);
		}

		public S setPopup(final String columnName, final McPopupDataValue val) {
			return setVal(McKey.key(columnName), val);
		}

		/**
		 * The nil value of popup type popupType.
		 */
		public S setNil(final MiKey popupType, final MiKey column) {
			return setVal(column, McPopup.nil(popupType));
		}

		public S setNil(final MiKey popupType, final String columnName) {
			return setNil(popupType, McKey.key(columnName));
		}

		public S setNil(final String popupTypeName, final MiKey column) {
			return setNil(McKey.key(popupTypeName), column);
		}

		public S setNil(final String popupTypeName, final String columnName) {
			return setNil(McKey.key(popupTypeName), McKey.key(columnName));
		}

		abstract String toSql(List<McDataValue> parameters);

		public int getResult() throws McCallException {
			final List<McDataValue> parameters = new ArrayList<>();
			final String sql = toSql(parameters);
			return this.databaseApi.update(sql, parameters);
		}

		public void execute() throws McCallException {
			getResult();
		}

	}

	static final class Insert extends Modifying<MiDbQueryBuilder.MiInsertContinuedValueSetter, MiDbQueryBuilder.MiInsertContinuedValueSetter>
			implements MiDbQueryBuilder.MiInsertValueSetter, MiDbQueryBuilder.MiInsertContinuedValueSetter {

		Insert(final McStubDatabaseApi databaseApi, final MiKey table) {
			super(databaseApi, table);
		}

		@Override
		String toSql(final List<McDataValue> parameters) {
			final StringBuilder columns = new StringBuilder();
			final StringBuilder marks = new StringBuilder();
			for (final Map.Entry<MiKey, McDataValue> value : this.values.entrySet()) {
				columns.append(columns.length() > 0 ? ", " : "").append(identifier(value.getKey()));
				marks.append(marks.length() > 0 ? ", " : "").append('?');
				parameters.add(value.getValue());
			}
			return "insert into " + identifier(this.table) + " (" + columns + ") values (" + marks + ")";
		}

	}

	static final class Update extends Modifying<MiDbQueryBuilder.MiAndWhereValueSetter, MiDbQueryBuilder.MiUpdateContinuedValueSetter>
			implements MiDbQueryBuilder.MiUpdateValueSetter, MiDbQueryBuilder.MiUpdateContinuedValueSetter, MiDbQueryBuilder.MiAndWhereValueSetter {

		Update(final McStubDatabaseApi databaseApi, final MiKey table) {
			super(databaseApi, table);
		}

		@Override
		String toSql(final List<McDataValue> parameters) {
			final StringBuilder sql = new StringBuilder("update ").append(identifier(this.table)).append(" set ");
			boolean first = true;
			for (final Map.Entry<MiKey, McDataValue> value : this.values.entrySet()) {
				sql.append(first ? "" : ", ").append(identifier(value.getKey())).append(" = ?");
				parameters.add(value.getValue());
				first = false;
			}
			appendWhere(sql);
			parameters.addAll(this.conditionParameters);
			return sql.toString();
		}

	}

	static final class Delete extends Conditional<MiDbQueryBuilder.MiAndWhereDelete>
			implements MiDbQueryBuilder.MiWhereDelete, MiDbQueryBuilder.MiAndWhereDelete {

		Delete(final McStubDatabaseApi databaseApi, final MiKey table) {
			super(databaseApi, table);
		}

		@Override
		public int getResult() throws McCallException {
			final StringBuilder sql = new StringBuilder("delete from ").append(identifier(this.table));
			appendWhere(sql);
			return this.databaseApi.update(sql.toString(), this.conditionParameters);
		}

		@Override
		public void execute() throws McCallException {
			getResult();
		}

	}

}
