/*
 * Turns objects into SQL text through a registry of converters keyed by class. str is the central
 * step: it finds the converter for the object's runtime class, first in a cache of resolved
 * classes and then by searching the registered classes, interfaces and superclasses, and caches
 * the result. fmt joins converted elements with spaces and list joins them with commas. The static
 * *_EXPR methods build whole statements from keywords on top of these. An instance collects such
 * fragments in its own buffer through append. The static initializer registers the built-in
 * converters before any lookup can run.
 */
package com.zalralix.api.db.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.query.MiQueryExpression;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.formatters.McSqlValueFormatter;
import com.zalralix.expression.translation.McExpressionTranslators;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class McInternalSqlBuilder {
	// SQL keywords:
	public static final String SELECT = "select";
	public static final String AS = "as";
	public static final String FROM = "from";
	public static final String WHERE = "where";
	public static final String ORDER_BY = "order by";
	public static final String INSERT_INTO = "insert into";
	public static final String VALUES = "values";
	public static final String UPDATE = "update";
	public static final String SET = "set";
	public static final String DELETE_FROM = "delete from";
	public static final String COUNT = "count";

	public static final String COUNT_EXPR(final MiKey entity, final Object restriction, final Object column,
			final Object alias) {
		// For example, with entity orders, column id and alias n this yields "select count ( id )
		// as n from orders where …", because fmt puts a space between every element, parentheses
		// included.
		return fmt(SELECT, COUNT, "(", column, ")", AS, alias, FROM, entity, WHERE, restriction(restriction));
	}

	public static final String SELECT_EXPR(final MiKey entity, final Object restriction, final Object... selections) {
		// The selections are joined with ", " by list, and each one is converted through str.
		return fmt(SELECT, list(selections), FROM, entity, WHERE, restriction(restriction));
	}

	public static final String SELECT_EXPR(final MiKey entity, final Object restriction, final Iterable<?> selections) {
		return fmt(SELECT, list(selections), FROM, entity, WHERE, restriction(restriction));
	}

	public static final <K, V> String INSERT_EXPR(final MiKey entity, final Map<K, V> values) {
		final Set<Map.Entry<K, V>> entries = values.entrySet();
		// keys and values walk the same entry set, so each column lines up with its value by
		// position; with String keys a and b it gives "insert into T ( a, b ) values ( …, … )".
		return fmt(INSERT_INTO, entity, "(", keys(entries), ")", VALUES, "(", values(entries), ")");
	}

	public static final String UPDATE_EXPR(final MiKey entity, final Map<?, ?> changes, final Object restriction) {
		// The changes map is converted by MapConverter into "k = v" pairs separated by commas,
		// e.g. "update T set a = x where …" for a String entry a to x.
		return fmt(UPDATE, entity, SET, changes, WHERE, restriction(restriction));
	}

	public static final String DELETE_EXPR(final MiKey entity, final Object restriction) {
		return fmt(DELETE_FROM, entity, WHERE, restriction(restriction));
	}

	public void append(final Object... elements) throws UnsupportedOperationException {
		// No separator is added between this fragment and earlier content, so callers add their
		// own leading space, as SearchRestrictionConverter does.
		this.sqlCommand.append(fmt(elements));
	}

	public void clear() {
		// Empties the buffer so the same instance can build another statement.
		this.sqlCommand.delete(0, this.sqlCommand.length());
	}

	@Override
	public String toString() {
		return this.sqlCommand.toString();
	}

	public static String fmt(final Object... elements) throws UnsupportedOperationException {
		final StringBuilder sqlCommand = new StringBuilder();
		for (final Object element : elements) {
			// Puts a space only between elements, so no arguments give an empty string.
			if (sqlCommand.length() > 0) {
				sqlCommand.append(" ");
			}
			sqlCommand.append(str(element));
		}

		return sqlCommand.toString();
	}

	public static <T> String str(final T obj) throws UnsupportedOperationException {
		final ContextStack contexts = new ContextStack();
		// The fast path looks only at the exact runtime class. A null obj fails here with a
		// NullPointerException from getClass.
		final MiOpt<SqlConverter<T>> optResolvedConverter = McOpt.unsafecast(lookupResolved(obj.getClass()));
		if (optResolvedConverter.isDefined()) {
			return convert(optResolvedConverter.get(), contexts, obj);
		} else {
			@SuppressWarnings("unchecked")
			final Class<T> clazz = (Class<T>)obj.getClass();
			// Falls back to the hierarchy search. Its result is cached under the exact class, so
			// later objects of that class take the fast path.
			final MiOpt<SqlConverter<? super T>> optConverter = findConverter(clazz);
			if (optConverter.isDefined()) {
				// Locks on the class because AddConverter clears this same map under that lock.
				synchronized (McInternalSqlBuilder.class) {
					resolvedConverters.put(clazz, optConverter.get());
				}
				return convert(optConverter.get(), contexts, obj);
			}
		}

		// Reached when neither the class nor any interface or superclass has a registered
		// converter; Integer is one such class.
		throw new UnsupportedOperationException("Don't know how to convert " + obj + " to an SQL-compatible string");
	}

	public static String list(final Iterable<?> elements) throws UnsupportedOperationException {
		final StringBuilder list = new StringBuilder();
		boolean first = true;
		for (final Object element : elements) {
			if (first) {
				first = false;
			} else {
				// The separator goes before every element except the first, so an empty iterable
				// gives an empty string.
				list.append(", ");
			}
			list.append(str(element));
		}

		return list.toString();
	}

	public static String list(final Object... elements) throws UnsupportedOperationException {
		return list(Arrays.asList(elements));
	}

	public static <KeyType, ValueType> String keys(final Collection<Map.Entry<KeyType, ValueType>> entries)
			throws UnsupportedOperationException {
		// Keys are collected in the entries' iteration order, then converted and joined by list.
		final MiList<KeyType> keys = McTypeSafe.createArrayList(entries.size());
		for (final Map.Entry<KeyType, ?> entry : entries) {
			keys.add(entry.getKey());
		}

		return list(keys);
	}

	@SafeVarargs
	public static <KeyType, ValueType> String keys(final Map.Entry<KeyType, ValueType>... entries)
			throws UnsupportedOperationException {
		return keys(Arrays.asList(entries));
	}

	public static <KeyType, ValueType> String values(final Collection<Map.Entry<KeyType, ValueType>> entries)
			throws UnsupportedOperationException {
		final MiList<ValueType> values = McTypeSafe.createArrayList(entries.size());
		for (final Map.Entry<?, ValueType> entry : entries) {
			values.add(entry.getValue());
		}

		return list(values);
	}

	@SafeVarargs
	public static <KeyType, ValueType> String values(final Map.Entry<KeyType, ValueType>... entries)
			throws UnsupportedOperationException {
		return values(Arrays.asList(entries));
	}

	public static String restriction(final Object restriction) throws UnsupportedOperationException {
		// A String is parsed as a boolean expression, and the parsed result is converted through
		// str. A parse failure is rethrown as UnsupportedOperationException.
		if (restriction instanceof String) {
			try {
				final String restrictionText = (String)restriction;
				return str(McExpressionParser.parser(restrictionText, McBooleanDataValue.class).parse());
			} catch (final McParserException e) {
				throw new UnsupportedOperationException(e);
			}
		} else if ((restriction instanceof MiExpression) || (restriction instanceof MiQuery)) {
			return str(restriction);
		}
		// Every other type, and null, ends here.
		throw new UnsupportedOperationException("Unsupported expression type: " + restriction);
	}

	/**
	 * The contract each registered converter implements. Context is a marker type for the entries
	 * a ContextStack can hold.
	 */
	public interface SqlConverter<T> {
		public static interface Context {

		}

		/**
		 * Any exception thrown here reaches callers as an UnsupportedOperationException, through
		 * convert.
		 */
		String convert(T obj, ContextStack context) throws Exception;
	}

	/**
	 * A stack of converter contexts. Each str call starts with a new, empty one.
	 */
	public static final class ContextStack extends Stack<SqlConverter.Context> {
		private static final long serialVersionUID = 1L;

		public <T extends SqlConverter.Context> MiOpt<T> findContext(final Class<T> clazz) {
			// Scans from the top of the stack downward, so the most recently pushed context of the
			// given type wins.
			for (int i = size() - 1; i >= 0; --i) {
				if (clazz.isInstance(get(i))) {
					return McOpt.opt(clazz.cast(get(i)));
				}
			}

			return McOpt.none();
		}
	}

	private final StringBuilder sqlCommand = new StringBuilder();

	/**
	 * registeredConverters maps the declared types passed to AddConverter. resolvedConverters
	 * caches, per concrete runtime class, the converter found for it.
	 */
	private static MiMap<Class<?>, SqlConverter<?>> registeredConverters = McTypeSafe.createHashMap();
	private static MiMap<Class<?>, SqlConverter<?>> resolvedConverters = McTypeSafe.createHashMap();

	private static synchronized MiOpt<SqlConverter<?>> lookupResolved(final Class<?> clazz) {
		return resolvedConverters.getOptTS(clazz);
	}

	public static synchronized <T> void AddConverter(final Class<T> clazz, final SqlConverter<T> converter) {
		registeredConverters.put(clazz, converter);
		// The cache is cleared because a new registration can change which converter a class
		// resolves to.
		resolvedConverters.clear();
	}

	private static <T> String convert(final SqlConverter<T> converter, final ContextStack contexts, final T obj)
			throws UnsupportedOperationException {
		try {
			return converter.convert(obj, contexts);
		} catch (final UnsupportedOperationException e) {
			// UnsupportedOperationException passes through unchanged, so an error from a nested
			// str call is not wrapped a second time.
			throw e;
		} catch (final Exception e) {
			throw new UnsupportedOperationException(e);
		}
	}

	/**
	 * The search order is the exact class, then each direct interface in getInterfaces order, each
	 * looked up directly or through its own super-interfaces, then the superclass chain. The first
	 * hit wins. For ArrayList, List is not registered, so the search goes List to Collection to
	 * Iterable and finds IterableConverter.
	 */
	private static synchronized <T> MiOpt<SqlConverter<? super T>> findConverter(final Class<T> clazz) {
		MiOpt<SqlConverter<?>> optConverter = registeredConverters.getOptTS(clazz);
		if (optConverter.isNone()) {
			for (final Class<?> iface : clazz.getInterfaces()) {
				optConverter = registeredConverters.getOptTS(iface);
				if (optConverter.isNone()) {
					optConverter = McOpt.unsafecast(findConverter(iface));
				}

				if (optConverter.isDefined()) {
					break;
				}
			}
		}

		if (optConverter.isNone()) {
			final Class<? super T> superclass = clazz.getSuperclass();
			// Interfaces and Object have no superclass, which ends the recursion.
			if (superclass != null) {
				optConverter = McOpt.unsafecast(findConverter(superclass));
			}
		}

		return McOpt.unsafecast(optConverter);
	}

	private static final class StringConverter implements SqlConverter<String> {
		@Override
		public String convert(final String value, final ContextStack context) throws Exception {
			return value;
		}
	}

	private static final class KeyStringConverter implements SqlConverter<MiKey> {
		@Override
		public String convert(final MiKey value, final ContextStack context) throws Exception {
			return value.asString();
		}
	}

	private static final class DataValueConverter implements SqlConverter<McDataValue> {
		@Override
		public String convert(final McDataValue value, final ContextStack context) throws Exception {
			final boolean isSubExpression = true;
			final boolean usePatternMode = false;

			// A new formatter is created on each call, and the value picks its formatting branch
			// by visiting it.
			final MiDataValueVisitor<String> formatter = McSqlValueFormatter.create(isSubExpression, usePatternMode);
			return value.accept(formatter);
		}
	}

	private static final class SearchRestrictionConverter implements SqlConverter<MiQuery> {
		@Override
		public String convert(final MiQuery value, final ContextStack context) throws Exception {
			final McInternalSqlBuilder sqlCommand = new McInternalSqlBuilder();
			// Writes the query's expression, which is converted through str by its runtime type.
			sqlCommand.append(value.getExpression());
			final Collection<McSortOrder> sortOrders = value.getSortOrders();
			if (!sortOrders.isEmpty()) {
				// The leading space is needed because append joins with no separator. Each sort
				// order becomes its column name followed by its sort type's SQL text, and the
				// orders are joined with commas.
				sqlCommand.append(" " + fmt(ORDER_BY, list(sortOrders)));
			}

			return sqlCommand.toString();
		}
	}

	private static final class RestrictionExpressionConverter implements SqlConverter<MiQueryExpression> {
		@Override
		public String convert(final MiQueryExpression value, final ContextStack context) throws Exception {
			// Unwraps the inner expression and converts it by its own runtime type.
			return str(value.getExpression());
		}
	}

	private static final class ExpressionConverter implements SqlConverter<MiExpression> {
		@Override
		public String convert(final MiExpression value, final ContextStack context) throws Exception {
			// Evaluates against the outermost context first, and then translates the partially
			// evaluated expression instead of the original one.
			final MiExpression partiallyEvaluationExpression = value.partiallyEvaluate(McEvaluationContext.outermostContext());
			return McExpressionTranslators.zalralixSql().translate(partiallyEvaluationExpression);
		}
	}

	private static final class SortOrderConverter implements SqlConverter<McSortOrder> {
		@Override
		public String convert(final McSortOrder value, final ContextStack context) throws Exception {
			return fmt(value.getColumnName(), value.getSortType().toSql());
		}
	}

	private static final class MapConverter implements SqlConverter<Map> {
		@Override
		public String convert(final Map value, final ContextStack context) throws Exception {
			// The entry set is passed to list directly, and each entry is resolved to
			// MapEntryConverter, giving "k1 = v1, k2 = v2".
			return list(value.entrySet());
		}
	}

	private static final class MapEntryConverter implements SqlConverter<Map.Entry> {
		@Override
		public String convert(final Map.Entry value, final ContextStack context) throws Exception {
			// The key and the value are each converted by their own runtime type.
			return str(value.getKey()) + " = " + str(value.getValue());
		}
	}

	private static final class IterableConverter implements SqlConverter<Iterable> {
		@Override
		@SuppressWarnings("rawtypes")
		public String convert(final Iterable value, final ContextStack context) throws Exception {
			return list(value);
		}
	}

	static {
		// Lookups are keyed by class, so the order of registration does not change which converter
		// is found.
		AddConverter(String.class, new StringConverter());
		AddConverter(MiKey.class, new KeyStringConverter());
		AddConverter(McDataValue.class, new DataValueConverter());
		AddConverter(MiQuery.class, new SearchRestrictionConverter());
		AddConverter(MiQueryExpression.class, new RestrictionExpressionConverter());
		AddConverter(MiExpression.class, new ExpressionConverter());
		AddConverter(McSortOrder.class, new SortOrderConverter());
		AddConverter(Map.class, new MapConverter());
		AddConverter(Map.Entry.class, new MapEntryConverter());
		AddConverter(Iterable.class, new IterableConverter());
	}
}
