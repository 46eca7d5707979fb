/*
 * Fluent, typed API for building and running database statements, written as nested interfaces
 * where each call returns an interface that offers only the calls allowed next, so the compiler
 * enforces clause order. A select runs select or mselect, then from, where, and, orderBy and a row
 * range, and ends in getResult returning an MiQueryInspector. Count and exists paths end in
 * getResult returning a long or a boolean. Insert and update pass through value setters, and
 * update and delete can add where and and conditions before execute or getResult. The generic
 * bases for where, and, ranges and setters take the next state as T, so one set of methods serves
 * every path.
 */
package com.zalralix.api.db.querybuilder;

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
import com.zalralix.api.db.MiQueryInspector;
import com.zalralix.api.query.McRowRange;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.query.MiQueryExpression;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.MiSimpleExpressionBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

public interface MiDbQueryBuilder {

	/**
	 * Marker with no methods: it is the bound on T in the generic bases, so only builder states
	 * can be returned from where, and, range and setter calls.
	 */
	public interface MiBuilderBase {
	}

	// entry points

	public interface MiDbQueryBase extends MiMSelectBase, MiSelectBase, MiMCountBase, MiCountBase, MiMExistsBase, MiExistsBase, MiInsertBase, MiUpdateBase, MiDeleteBase {
	}

	// select

	public interface MiSelectBase {
		/**
		 * MiSelect extends MiSelectBase as well as MiFromBase, so more select calls can be chained
		 * before from.
		 */
		MiSelect select(Iterable<MiKey> columns);

		MiSelect select(MiKey... columns);

		MiSelect select(String... columnNames);

		MiSelect select(MiValueInspector valueInspector);
	}

	/**
	 * No execution method is reachable here: a select must go through from before getResult is
	 * available.
	 */
	public interface MiSelect extends MiSelectBase, MiFromBase {
	}

	public interface MiMSelectBase {
		MiMSelect mselect(Iterable<MiKey> columns);

		MiMSelect mselect(MiKey... columns);

		MiMSelect mselect(String... columnNames);

		MiMSelect mselect(MiValueInspector valueInspector);
	}

	/**
	 * Mirrors MiSelect for the mselect chain, which also must reach from before it can run.
	 */
	public interface MiMSelect extends MiMSelectBase, MiFromBase {
	}

	// count 

	public interface MiCountBase {
		/**
		 * The returned MiCount can run at once or take one where, which leads to MiWhereCount.
		 */
		MiCount count(MiKey column);

		MiCount count(String columnName);
	}

	public interface MiMCountBase {
		MiCount mcount(MiKey column);

		MiCount mcount(String columnName);
	}

	// exists

	public interface MiExistsBase {
		MiExists exists(MiKey table);

		MiExists exists(String tableName);
	}

	public interface MiMExistsBase {
		MiExists mexists(MiKey table);

		MiExists mexists(String tableName);
	}

	// intermediate selectCount

	public interface MiCount extends MiExecuteCount, MiWhereBase<MiWhereCount> {
	}

	/**
	 * After where a count can add and conditions, pick a row range, or run; once a range is chosen
	 * only getResult remains.
	 */
	public interface MiWhereCount extends MiExecuteCount, MiBuilderBase, MiAndWhereBase<MiWhereCount>, MiRangeBase<MiRangeCount> {
	}

	public interface MiRangeCount extends MiExecuteCount, MiBuilderBase {
	}

	public interface MiExecuteCount {
		/**
		 * Returns the count as a long and reports failures as McCallException.
		 */
		public long getResult() throws McCallException;
	}
	
	// intermediate selectExists

	public interface MiExists extends MiExecuteExists, MiWhereBase<MiWhereExists> {
	}

	/**
	 * Unlike the count path, exists offers no row range step, only further and conditions or
	 * execution.
	 */
	public interface MiWhereExists extends MiExecuteExists, MiBuilderBase, MiAndWhereBase<MiWhereExists> {
	}

	public interface MiExecuteExists {
		public boolean getResult() throws McCallException;
	}
	
	// intermediate insert

	public interface MiInsertBase {
		/**
		 * MiInsertValueSetter lacks MiExecuteModify, so at least one set call is required before
		 * an insert can run; later sets return MiInsertContinuedValueSetter.
		 */
		public MiInsertValueSetter insert(MiKey table);

		public MiInsertValueSetter insert(String tableName);
	}

	public interface MiInsertValueSetter extends MiValueSetterBase<MiInsertContinuedValueSetter> {
	}

	public interface MiInsertContinuedValueSetter extends MiContinuedValueSetter<MiInsertContinuedValueSetter> {
	}

	// intermediate update

	public interface MiUpdateBase {
		public MiUpdateValueSetter update(MiKey table);

		public MiUpdateValueSetter update(String tableName);
	}

	public interface MiUpdateValueSetter extends MiValueSetterBase<MiUpdateContinuedValueSetter> {
	}

	/**
	 * Also extends MiWhereValueSetter, so after at least one set an update can take a where; from
	 * there only and conditions and execution remain, so no further set calls are possible.
	 */
	public interface MiUpdateContinuedValueSetter extends MiContinuedValueSetter<MiUpdateContinuedValueSetter>, 
		MiWhereValueSetter {
	}

	public interface MiWhereValueSetter extends MiWhereBase<MiAndWhereValueSetter> {
	}

	public interface MiAndWhereValueSetter extends MiAndWhereBase<MiAndWhereValueSetter>, MiExecuteModify, MiBuilderBase {
	}

	// intermediate delete

	public interface MiDeleteBase {
		/**
		 * MiWhereDelete extends MiExecuteModify, so a delete can run with no where at all.
		 */
		public MiWhereDelete delete(MiKey table);

		public MiWhereDelete delete(String tableName);
	}

	public interface MiWhereDelete extends MiWhereBase<MiAndWhereDelete>, MiExecuteModify, MiBuilderBase {
	}

	public interface MiAndWhereDelete extends MiAndWhereBase<MiAndWhereDelete>, MiExecuteModify, MiBuilderBase {
	}

	// intermediate setter

	public interface MiContinuedValueSetter<T extends MiBuilderBase> extends MiValueSetterBase<T>, MiExecuteModify, MiBuilderBase {
	}

	/**
	 * Every setter comes as a pair keyed by MiKey or by column name and returns T, so a chain
	 * stays in its own path's continued type, for example MiUpdateContinuedValueSetter for an
	 * update.
	 */
	public interface MiValueSetterBase<T extends MiBuilderBase> {
		public T setAll(MiValueInspector vi);

		T setVal(MiKey column, McDataValue val);

		T setStr(MiKey column, String sVal);

		T setStr(String columnName, String sVal);

		T setStr(MiKey column, McStringDataValue val);

		T setStr(String columnName, McStringDataValue val);

		T setBool(MiKey column, boolean val);

		T setBool(String columnName, boolean val);

		T setBool(MiKey column, McBooleanDataValue val);

		T setBool(String columnName, McBooleanDataValue val);

		T setInt(MiKey column, int val);

		T setInt(String columnName, int val);

		T setInt(MiKey column, McIntegerDataValue val);

		T setInt(String columnName, McIntegerDataValue val);

		T setReal(MiKey column, BigDecimal val);

		T setReal(String columnName, BigDecimal val);

		T setReal(MiKey column, McRealDataValue val);

		T setReal(String columnName, McRealDataValue val);

		T setAmount(MiKey column, BigDecimal val);

		T setAmount(String columnName, BigDecimal val);

		T setAmount(MiKey column, McAmountDataValue val);

		T setAmount(String columnName, McAmountDataValue val);

		T setDate(MiKey column, GregorianCalendar val);

		T setDate(String columnName, GregorianCalendar val);

		T setDate(MiKey column, int year, int month, int day);

		T setDate(String columnName, int year, int month, int day);

		T setDate(MiKey column, McDateDataValue val);

		T setDate(String columnName, McDateDataValue val);

		T setNullDate(MiKey column);

		T setNullDate(String columnName);

		T setTime(MiKey column, GregorianCalendar val);

		T setTime(String columnName, GregorianCalendar val);

		T setTime(MiKey column, int hour, int minute, int second);

		T setTime(String columnName, int hour, int minute, int second);

		T setTime(MiKey column, McTimeDataValue val);

		T setTime(String columnName, McTimeDataValue val);

		T setNullTime(MiKey column);

		T setNullTime(String columnName);

		T setPopup(MiKey column, MiKey ksValue, MiLiteralName literal, int iValue);

		T setPopup(String columnName, MiKey ksValue, MiLiteralName literal, int iValue);

		T setPopup(MiKey column, McPopupDataValue val);

		T setPopup(String columnName, McPopupDataValue val);

		/**
		 * Unlike the other setters, setNil takes a table as well as a column.
		 */
		T setNil(MiKey table, MiKey column);

		T setNil(MiKey table, String columnName);

		T setNil(String tableName, MiKey column);

		T setNil(String tableName, String columnName);
	}

	// intermediate from
	
	public interface MiFromBase {
		/**
		 * Returns MiFrom, which can run directly or take a where that leads to MiWhere.
		 */
		public MiFrom from(MiKey table);

		public MiFrom from(String tableName);
	}
	
	// intermediate from
	
	public interface MiFrom extends MiWhereBase<MiWhere>, MiExecute {
	}

	// intermediate where
	
	public interface MiWhereBase<T extends MiBuilderBase> {
		/**
		 * The no-argument where() returns an MiSimpleExpr typed by T, so an inline expression
		 * leads to the same state the other overloads return.
		 */
		T where(boolean condition);

		T where(MiValueInspector valueInspector);

		T where(MiExpression<McBooleanDataValue> condition);

		T where(MiKey table);

		T where(String tableName);

		T where(MiQueryExpression predicate);

		T where(MiQuery query);

		MiSimpleExpressionBuilder.MiSimpleExpr<T> where();
	}

	// intermediate where
	
	public interface MiWhere extends MiBuilderBase, MiAndWhereBase<MiWhere>, MiOrderByBase, MiRangeBase<MiRange>, MiExecute {
	}

	/**
	 * Same shapes as MiWhereBase except there is no MiQuery overload.
	 */
	public interface MiAndWhereBase<T extends MiBuilderBase> {
		T and(boolean condition);

		T and(MiValueInspector valueInspector);

		T and(MiExpression<McBooleanDataValue> condition);

		T and(MiKey table);

		T and(String tableName);

		T and(MiQueryExpression predicate);

		MiSimpleExpressionBuilder.MiSimpleExpr<T> and();
	}

	// intermediate order by

	public interface MiOrderByBase {
		/**
		 * A column without a sort type returns MiOrderByType, which forces a choice of asc or
		 * desc; the overloads that take a sort type or McSortOrder return MiOrderBy directly.
		 */
		MiOrderByType orderBy(MiKey column);

		MiOrderByType orderBy(String columnName);

		MiOrderBy orderBy(MiKey column, McSortOrder.MeSortType sortType);

		MiOrderBy orderBy(String columnName, McSortOrder.MeSortType sortType);

		MiOrderBy orderBy(McSortOrder sortOrder);

		MiOrderBy orderBy(McSortOrder... sortOrder);

		MiOrderBy orderBy(Iterable<McSortOrder> sortOrders);
	}

	// intermediate order by type

	public interface MiOrderByType {
		MiOrderBy asc();

		MiOrderBy desc();
	}

	// intermediate order by

	public interface MiOrderBy extends MiRangeBase<MiRange>, MiOrderByBase, MiExecute {
	}

	// intermediate range

	public interface MiRangeBase<T extends MiBuilderBase> {
		/**
		 * Each range call returns T; on the select path that is MiRange, after which only
		 * getResult remains.
		 */
		T allRows();

		T firstRow();

		T row(int iRow);

		T rowsTo(int iTo);

		T rowsFrom(int iFrom);

		T rows(int from, int n);

		T rows(McRowRange rowRange);

		T rows(MiOpt<McRowRange> optRowRange);
	}

	// intermediate range

	public interface MiRange extends MiExecute, MiBuilderBase {
	}

	// execute

	public interface MiExecute {
		/**
		 * Ends every select chain and returns the rows as an MiQueryInspector.
		 */
		public MiQueryInspector getResult() throws McCallException;
	}
	
	/**
	 * Modifying statements offer getResult, which returns an int, and execute, which returns
	 * nothing; both report failures as McCallException.
	 */
	public interface MiExecuteModify {
		public int getResult() throws McCallException;
		public void execute() throws McCallException;		
	}

}
