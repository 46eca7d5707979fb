/*
 * Maps keys to data values by storing an expression for each key and evaluating it whenever a
 * value is read, so reads can give different results over time. Plain values written in are first
 * turned into expressions with McExpressionUtil.valueAsExpression. Methods that take an
 * MiEvaluationContext evaluate in that context, while the interface methods without one use
 * McEvaluationContext.outermostContext(). The entry and value views are lazy adapters over the
 * backing map's own views, and they evaluate each element only while it is being iterated.
 * Equality and hashing look at the stored expressions, not at their evaluated values.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final public class McExpressionValueMap implements MiDataValueMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Turns one stored expression into its value in a fixed context for McCollectionAdapter. An
	 * McEvaluatorException is rethrown as McError, so a failing expression stops the iteration.
	 */
	private static final class McEval implements MiFunction<MiExpression<? extends McDataValue>, McDataValue> {

		private final MiEvaluationContext context;

		private McEval(final MiEvaluationContext evaluationContext) {
			this.context = evaluationContext;
		}

		public static McEval create(final MiEvaluationContext evaluationContext) {
			return new McEval(evaluationContext);
		}

		@Override
		public McDataValue apply(final MiExpression<? extends McDataValue> argument) {
			try {
				return argument.eval(this.context);
			} catch (final McEvaluatorException e) {
				throw McError.create(e);
			}
		}

	}

	/**
	 * Maps each backing entry to a view entry. The key passes straight through, the value is
	 * evaluated again on every getValue call and never cached, and setValue writes through to the
	 * backing entry.
	 */
	static final class McEvalEntry implements MiFunction<Map.Entry<MiKey, MiExpression<? extends McDataValue>>, Map.Entry<MiKey, McDataValue>> {

		final MiEvaluationContext context;

		private McEvalEntry(final MiEvaluationContext context) {
			this.context = context;
		}

		static McEvalEntry create(final MiEvaluationContext context) {
			return new McEvalEntry(context);
		}

		@Override
		public Map.Entry<MiKey, McDataValue> apply(final Map.Entry<MiKey, MiExpression<? extends McDataValue>> entry) {
			return new Map.Entry<MiKey, McDataValue>() {

				@Override
				public MiKey getKey() {
					return entry.getKey();
				}

				@Override
				public McDataValue getValue() {
					try {
						return entry.getValue().eval(McEvalEntry.this.context);
					} catch (final McEvaluatorException e) {
						throw McError.create(e);
					}
				}

				@Override
				public McDataValue setValue(final McDataValue object) {
					// Stores the new value as an expression in the backing entry, then evaluates
					// the replaced expression to report the old value. Null comes back both when
					// there was no old expression and when its evaluation gives none.
					final MiExpression<? extends McDataValue> value = entry.setValue(McExpressionUtil.valueAsExpression(object));
					if(value == null) {
						return null;
					} else {
						return value.evalOpt(McEvalEntry.this.context).getElse(null);
					}
				}

			};
		}
	}

	/**
	 * The backing map. create(map) keeps the given map itself, so later changes to that map show
	 * up here.
	 */
	private final MiMap<MiKey, MiExpression<? extends McDataValue>> expressions;

	private McExpressionValueMap(final MiMap<MiKey, MiExpression<? extends McDataValue>> expressions) {
		this.expressions = expressions;
	}

	public static McExpressionValueMap create() {
		final MiMap<MiKey, MiExpression<? extends McDataValue>> map = McTypeSafe.hashMap();
		return create(map);
	}

	public static McExpressionValueMap create(final MiMap<MiKey, MiExpression<? extends McDataValue>> expressions) {
		return new McExpressionValueMap(expressions);
	}

	/**
	 * Builds a new map with every value wrapped as an expression. Later changes to dataValueMap do
	 * not reach the result.
	 */
	public static McExpressionValueMap createCopy(final MiMap<MiKey, McDataValue> dataValueMap) {
		final MiMap<MiKey, MiExpression<? extends McDataValue>> copy = McTypeSafe.<MiKey, MiExpression<? extends McDataValue>>hashMap();
		for(final Map.Entry<MiKey, McDataValue> entry : dataValueMap.entrySetTS()) {
			copy.putTS(entry.getKey(), McExpressionUtil.valueAsExpression(entry.getValue()));
		}
		return create(copy);
	}

	/**
	 * Copies only the mapping into a new map. Both maps share the same expression objects, and
	 * neither is evaluated.
	 */
	public McExpressionValueMap createCopy() {
		final MiMap<MiKey, MiExpression<? extends McDataValue>> copy = McTypeSafe.<MiKey, MiExpression<? extends McDataValue>>hashMap();
		for(final Map.Entry<MiKey, MiExpression<? extends McDataValue>> entry : this.expressions.entrySetTS()) {
			copy.putTS(entry.getKey(), entry.getValue());
		}
		return create(copy);
	}

	private McDataValue evaluateExpression(final MiExpression<? extends McDataValue> expr, final MiEvaluationContext evaluationContext) {
		try {
			return expr.eval(evaluationContext);
		} catch (final McEvaluatorException e) {
			throw McError.create(e);
		}
	}

	/**
	 * Same as entrySetTS(), except that the values are evaluated in the given context instead of
	 * the outermost one.
	 */
	public MiSet<Map.Entry<MiKey, McDataValue>> entrySet(final MiEvaluationContext evaluationContext) {
		return McTypeSafe.convertSet(adapt(this.expressions.entrySet(), evaluationContext));
	}

	public MiCollection<McDataValue> values(final MiEvaluationContext evaluationContext) {
		return McTypeSafe.convertCollection(adapt((Collection<MiExpression<? extends McDataValue>>)this.expressions.values(), evaluationContext));
	}

	public boolean containsValueTS(final McDataValue value, final MiEvaluationContext evaluationContext) {
		return evaluateContainsValue(value, evaluationContext);
	}

	/**
	 * Evaluates every expression in turn until one matches, so the cost is one evaluation per
	 * entry in the worst case. Expressions whose evaluation gives none are skipped rather than
	 * treated as a failure.
	 */
	private boolean evaluateContainsValue(final McDataValue value, final MiEvaluationContext evaluationContext) {
		for(final MiExpression<? extends McDataValue> expr : this.expressions.values()) {
			final MiOpt<? extends McDataValue> optValue = expr.evalOpt(evaluationContext);
			if(optValue.isDefined() && optValue.get().equalsTS(value)) {
				return true;
			}
		}
		return false;
	}

	public <DV extends McDataValue> MiOpt<MiExpression<? extends McDataValue>> putTS(final MiKey key, final MiExpression<DV> expr) {
		return this.expressions.putTS(key, expr);
	}

	public McDataValue get(final MiKey key, final MiEvaluationContext evaluationContext) {
		final MiExpression<? extends McDataValue> expression = this.expressions.getTS(key);
		// Uses eval, not evalOpt, so an evaluation error surfaces as McError instead of an empty
		// result.
		return evaluateExpression(expression, evaluationContext);
	}

	public MiOpt<McDataValue> getOptTS(final MiKey key, final MiEvaluationContext evaluationContext) {
		final MiOpt<MiExpression<? extends McDataValue>> optExpression = this.expressions.getOptTS(key);
		if(optExpression.isDefined()) {
			// Returns none both when the key is absent and when the stored expression evaluates to
			// none.
			return McOpt.<McDataValue>safecast(optExpression.get().evalOpt(evaluationContext));
		}
		return McOpt.none();
	}

	public MiOpt<MiExpression<? extends McDataValue>> getExprOptTS(final MiKey key) {
		final MiOpt<MiExpression<? extends McDataValue>> optExpression = this.expressions.getOptTS(key);
		if(optExpression.isDefined()) {
			return optExpression;
		}
		return McOpt.none();
	}

	public MiExpression<? extends McDataValue> getExprTS(final MiKey key) {
		return this.expressions.getTS(key);
	}

	@Override
	public boolean containsKeyTS(final MiKey key) {
		return this.expressions.containsKeyTS(key);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	@Override
	@Deprecated
	public boolean containsKey(final Object key) {
		return this.expressions.containsKey(key);
	}

	@Override
	public boolean containsValueTS(final McDataValue value) {
		// Same scan as the context version, run in the outermost context.
		return evaluateContainsValue(value, McEvaluationContext.outermostContext());
	}

	@Override
	@Deprecated
	public boolean containsValue(final Object value) {
		for(final MiExpression<? extends McDataValue> expr : this.expressions.values()) {
			final MiOpt<? extends McDataValue> optValue = expr.evalOpt(McEvaluationContext.outermostContext());
			// Compares with equals(Object) rather than equalsTS, because the argument is untyped.
			if(optValue.isDefined() && optValue.get().equals(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public McDataValue getTS(final MiKey key) {
		final MiExpression<? extends McDataValue> expression = this.expressions.getTS(key);
		try {
			// Always evaluated in the outermost context; use get(key, context) to choose another.
			return expression.eval(McEvaluationContext.outermostContext());
		} catch (final McEvaluatorException e) {
			throw McError.create(e);
		}
	}

	@Override
	public McDataValue getElseTS(final MiKey key, final McDataValue elseValue) {
		final MiOpt<MiExpression<? extends McDataValue>> optExpression = this.expressions.getOptTS(key);
		// The else value replaces both an absent key and a none result from evaluation.
		if(!optExpression.isDefined()) {
			return elseValue;
		}
		final MiOpt<McDataValue> optResult = McOpt.<McDataValue>safecast(optExpression.get().evalOpt(McEvaluationContext.outermostContext()));
		return optResult.getElse(elseValue);
	}

	@Override
	public MiOpt<McDataValue> putTS(final MiKey key, final McDataValue value) {
		// The returned option holds the previous value, evaluated now. For example, if k held an
		// expression for A, putTS(k, B) stores B as an expression and returns A's evaluation.
		final MiOpt<MiExpression<? extends McDataValue>> optExpression = this.expressions.putTS(key, McExpressionUtil.valueAsExpression(value));
		if(optExpression.isDefined()) {
			return McOpt.<McDataValue>safecast(optExpression.get().evalOpt(McEvaluationContext.outermostContext()));
		}
		return McOpt.none();
	}

	@Override
	public MiOpt<McDataValue> getOptTS(final MiKey key) {
		final MiOpt<MiExpression<? extends McDataValue>> optExpression = this.expressions.getOptTS(key);
		if(optExpression.isDefined()) {
			return McOpt.<McDataValue>safecast(optExpression.get().evalOpt(McEvaluationContext.outermostContext()));
		}
		return McOpt.none();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#get(java.lang.Object)
	 */
	@Override
	@Deprecated
	public McDataValue get(final Object key) {
		final MiExpression<? extends McDataValue> expression = this.expressions.get(key);
		// Null for a missing key, as the Map contract expects; an existing key is evaluated with
		// eval, so failures throw McError.
		if(expression == null) {
			return null;
		} else {
			try {
				return expression.eval(McEvaluationContext.outermostContext());
			} catch (final McEvaluatorException e) {
				throw McError.create(e);
			}
		}
	}

	@Override
	public MiOpt<McDataValue> removeTS(final MiKey key) {
		final MiOpt<MiExpression<? extends McDataValue>> optExpression = this.expressions.removeTS(key);
		if(optExpression.isDefined()) {
			return McOpt.<McDataValue>safecast(optExpression.get().evalOpt(McEvaluationContext.outermostContext()));
		}
		return McOpt.none();
	}

	@Override
	@Deprecated
	public McDataValue remove(final Object key) {
		final MiExpression<? extends McDataValue> expression = this.expressions.remove(key);
		if(expression == null) {
			return null;
		} else {
			// A removed expression that evaluates to none also gives null, so the caller cannot
			// tell it apart from a missing key.
			return expression.evalOpt(McEvaluationContext.outermostContext()).getElse(null);
		}
	}

	@Override
	@Deprecated
	public Set<Map.Entry<MiKey, McDataValue>> entrySet() {
		// A live view: entries added to or removed from the backing map show up in it, and values
		// are evaluated during iteration.
		return adapt(this.expressions.entrySet());
	}

	@Override
	public MiSet<Map.Entry<MiKey, McDataValue>> entrySetTS() {
		return McTypeSafe.convertSet(adapt(this.expressions.entrySet()));
	}

	@Override
	public MiCollection<McDataValue> valuesTS() {
		return McTypeSafe.convertCollection(adapt((Collection<MiExpression<? extends McDataValue>>)this.expressions.values()));
	}

	@Override
	public MiCollection<MiKey> keySetTS() {
		return this.expressions.keySetTS();
	}

	@Override
	public MiMap<MiKey, McDataValue> depositTS(final MiKey key, final McDataValue value) {
		// Drops the previous value without evaluating it and returns this map for chaining.
		this.expressions.putTS(key, McExpressionUtil.valueAsExpression(value));
		return this;
	}

	/**
	 * Both lists follow the backing keySet order, so index i of each list belongs to the same
	 * entry. Every value is evaluated with getTS in the outermost context, and an evaluation error
	 * aborts the whole call.
	 */
	public MiPair<MiList<MiKey>, MiList<McDataValue>> getKeyValueLists() {
		final MiList<MiKey> keyList = McTypeSafe.arrayList();
		final MiList<McDataValue> valueList = McTypeSafe.arrayList();
		for(final MiKey key : this.expressions.keySet()) {
			keyList.add(key);
			valueList.add(getTS(key));
		}
		return new McPair<MiList<MiKey>, MiList<McDataValue>>(keyList, valueList);
	}

	@Override
	public int size() {
		return this.expressions.size();
	}

	@Override
	public boolean isEmpty() {
		return this.expressions.isEmpty();
	}

	@Override
	public McDataValue put(final MiKey key, final McDataValue value) {
		final MiExpression<? extends McDataValue> expression = this.expressions.put(key, McExpressionUtil.valueAsExpression(value));
		if(expression == null) {
			return null;
		} else {
			return expression.evalOpt(McEvaluationContext.outermostContext()).getElse(null);
		}
	}

	@Override
	public void putAll(final Map<? extends MiKey, ? extends McDataValue> m) {
		for(final Map.Entry<? extends MiKey, ? extends McDataValue> entry : m.entrySet()) {
			// Writes straight to the backing map, so the replaced expressions are never evaluated;
			// this is cheaper than calling put in a loop.
			this.expressions.put(entry.getKey(), McExpressionUtil.valueAsExpression(entry.getValue()));
		}
	}

	@Override
	public void clear() {
		this.expressions.clear();
	}

	@Override
	public Set<MiKey> keySet() {
		return this.expressions.keySet();
	}

	@Override
	public Collection<McDataValue> values() {
		return adapt((Collection<MiExpression<? extends McDataValue>>)this.expressions.values());
	}

	@Override
	public boolean equalsTS(final MiDataValueMap that) {
		return equals(that);
	}

	@Override
	public MiDataValueMap asUnmodifiable() {
		// Wraps whatever expressions.asUnmodifiable() returns in a new instance, which evaluates
		// its values the same way as this one.
		return create(this.expressions.asUnmodifiable());
	}

	@Override
	public boolean isSubSetOf(final MiDataValueMap checkAgainstDataValueMap) {
		// Both sides are evaluated in the outermost context through their entrySetTS, and this map
		// counts as a subset when every one of its evaluated entries is contained in the other
		// map's entries.
		final MiSet<Map.Entry<MiKey, McDataValue>> mySet = entrySetTS();
		final MiSet<Map.Entry<MiKey, McDataValue>> checkAgainstSet = checkAgainstDataValueMap.entrySetTS();
		return checkAgainstSet.containsAllTS(mySet);
	}

	@Override
	public boolean isSameSetAs(final MiDataValueMap checkAgainstDataValueMap) {
		final MiSet<Map.Entry<MiKey, McDataValue>> mySet = entrySetTS();
		final MiSet<Map.Entry<MiKey, McDataValue>> checkAgainstSet = checkAgainstDataValueMap.entrySetTS();
		// Checking the sizes first lets maps of different sizes fail without any containment
		// check; equal sizes plus full containment means the two entry sets are the same.
		return mySet.size() == checkAgainstSet.size() ? checkAgainstSet.containsAllTS(mySet) : false;
	}

	@Override
	public MiDataValueMap getSubSet(final Iterable<MiKey> fields, final Mode mode) {
		// The result is a plain McDataValueMap holding values evaluated now. LOOSE mode skips
		// fields that are absent or evaluate to none, while any other mode calls getTS for each
		// field.
		final McDataValueMap subSet = new McDataValueMap();
		for(final MiKey field : fields) {
			if(mode == Mode.LOOSE) {
				final MiOpt<McDataValue> optValue = getOptTS(field);
				if(optValue.isDefined()) {
					subSet.assign(field, optValue.get());
				}
			} else {
				subSet.assign(field, getTS(field));
			}

		}
		return subSet;
	}

	@Override
	public MiDataValueMap getSubSet(final MiKey field, final Mode mode) {
		// Wraps the single field in a collection and uses the multi-field version.
		return getSubSet(McTypeSafe.createCollection(field), mode);
	}

	@Override
	public MiDataValueMap assign(final MiKey key, final McDataValue value) {
		putTS(key, value);
		return this;
	}

	@Override
	public MiDataValueMap assignAll(final Map<? extends MiKey, ? extends McDataValue> m) {
		putAll(m);
		return this;
	}

	@Override
	public boolean equals(final Object obj) {
		// Two instances are equal only if their expression maps are equal, even when different
		// expressions would evaluate to the same values. For any other object, the backing map is
		// compared with it directly.
		if(obj instanceof McExpressionValueMap) {
			return this.expressions.equals(((McExpressionValueMap)obj).expressions);
		}
		return this.expressions.equals(obj);
	}

	@Override
	public int hashCode() {
		// Hashes the same backing map that equals compares, so equal instances get equal hash
		// codes.
		return this.expressions.hashCode();
	}

	@Override
	public String toString() {
		return "McExpressionValueMap [expressions=" + this.expressions + "]";
	}

	private static Collection<McDataValue> adapt(final Collection<MiExpression<? extends McDataValue>> values) {
		return new McCollectionAdapter(values);
	}

	private static Set<Map.Entry<MiKey, McDataValue>> adapt(final Set<Map.Entry<MiKey, MiExpression<? extends McDataValue>>> entries) {
		return new McSetAdapter(entries);
	}

	private static Set<Map.Entry<MiKey, McDataValue>> adapt(final Set<Map.Entry<MiKey, MiExpression<? extends McDataValue>>> entries,
			final MiEvaluationContext evaluationContext) {
		return new McSetAdapter(entries, evaluationContext);
	}

	private static Collection<McDataValue> adapt(final Collection<MiExpression<? extends McDataValue>> values, final MiEvaluationContext evaluationContext) {
		return new McCollectionAdapter(values, evaluationContext);
	}

	/**
	 * A read-only collection view whose size comes from the backing values without evaluating
	 * anything; each element is evaluated through McEval only while it is being iterated.
	 */
	private static final class McCollectionAdapter extends AbstractCollection<McDataValue> {

		private final Collection<MiExpression<? extends McDataValue>> values;
		private final MiEvaluationContext context;

		McCollectionAdapter(final Collection<MiExpression<? extends McDataValue>> values) {
			this.values = values;
			this.context = McEvaluationContext.outermostContext();
		}

		McCollectionAdapter(final Collection<MiExpression<? extends McDataValue>> expressions, final MiEvaluationContext evaluationContext) {
			this.values = expressions;
			this.context = evaluationContext;
		}

		@Override
		public Iterator<McDataValue> iterator() {
			return McRichIterable.wrap(this.values).map(McEval.create(this.context)).iterator();
		}

		@Override
		public int size() {
			return this.values.size();
		}

	}

	/**
	 * A set view whose size needs no evaluation; iteration turns each backing entry into an
	 * evaluating entry through McEvalEntry, in the context fixed at construction.
	 */
	private static final class McSetAdapter extends AbstractSet<Map.Entry<MiKey, McDataValue>> {

		private final Set<Map.Entry<MiKey, MiExpression<? extends McDataValue>>> set;
		private final MiEvaluationContext context;

		McSetAdapter(final Set<Map.Entry<MiKey, MiExpression<? extends McDataValue>>> set) {
			this.set = set;
			this.context = McEvaluationContext.outermostContext();
		}

		McSetAdapter(final Set<Map.Entry<MiKey, MiExpression<? extends McDataValue>>> set, final MiEvaluationContext evaluationContext) {
			this.set = set;
			this.context = evaluationContext;
		}

		@Override
		public Iterator<Map.Entry<MiKey, McDataValue>> iterator() {
			return McRichIterable.wrap(this.set).map(McEvalEntry.create(this.context)).iterator();
		}

		@Override
		public int size() {
			return this.set.size();
		}

	}

	@Override
	public boolean equalsTS(final MiMap<? extends MiKey, ? extends McDataValue> map) {
		// Uses the same expression-based equality as equals(Object).
		return equals(map);
	}

}
