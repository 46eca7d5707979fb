/*
 * Base for value sets that wrap a MiDataValueMap held by McValueAdmission and reached through
 * getDataValueMap. Comparisons and subset checks are passed on to that map. getSubSet and
 * asUnmodifiable turn the map's result back into the concrete type CDV through the createThis
 * factory. A subclass must therefore supply createThis and getThis. The no-argument constructor
 * starts it with a new empty McDataValueMap.
 */
package com.zalralix.api.data.collection;

import com.zalralix.api.container.MiParameters;
import com.zalralix.util.MiKey;

public abstract class McAbstractGenericDataValues<CDV extends MiGenericDataValues> extends
		McValueAdmission<CDV> implements
		MiGenericDataValues<CDV> {

	@SuppressWarnings("unused")
    boolean removeSuppressWarnings = true;

	private static final long serialVersionUID = 1L;

	protected McAbstractGenericDataValues() {
		this(McDataValueMap.create());
	}

	protected McAbstractGenericDataValues(final CDV containerRecordValue) {
		super(containerRecordValue);
	}

	protected McAbstractGenericDataValues(final MiDataValueMap dataValueMap) {
		super(dataValueMap);
	}

	/*
	 * Factory creating an instance of the concrete type backed by the given map.
	 */
	protected abstract CDV createThis(MiDataValueMap dataValueMap);

	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean isSameSetAs(final MiDataValueMap checkAgainstDataValueMap) {
		return getDataValueMap().isSameSetAs(checkAgainstDataValueMap);
	}

	@Override
	public CDV getSubSet(final Iterable<MiKey> fields, final MiDataValueMap.Mode mode) {
		// Builds the sub-map first and then wraps it, so the result has the subclass's type and
		// not that of a plain map.
		return createThis(getDataValueMap().getSubSet(fields, mode));
	}

	@Override
	public CDV getSubSet(final MiKey field, final MiDataValueMap.Mode mode) {
		return createThis(getDataValueMap().getSubSet(field, mode));
	}

	@Override
	public boolean isSubSetOf(final MiDataValueMap checkAgainstDataValueMap) {
		return getDataValueMap().isSubSetOf(checkAgainstDataValueMap);
	}

	/**
	 * Each equalsTS overload passes the argument to the backing map's equalsTS, so the map decides
	 * the outcome and this wrapper does not.
	 */
	@Override
	public boolean equalsTS(final MiDataValueMap that) {
		return getDataValueMap().equalsTS(that);
	}

	@Override
	public CDV asUnmodifiable() {
		// Subclasses whose createThis copies the map override this, so the result stays a view.
		return createThis(getDataValueMap().asUnmodifiable());
	}

	@Override
	public boolean equalsTS(final MiDataValues that) {
		return getDataValueMap().equalsTS(that);
	}

	@Override
	public boolean equalsTS(final MiKeyValues that) {
		return getDataValueMap().equalsTS(that);
	}

	@Override
	public boolean equalsTS(final MiRecordValue that) {
		return getDataValueMap().equalsTS(that);
	}

	@Override
	public boolean equalsTS(final MiParameters that) {
		return getDataValueMap().equalsTS(that);
	}
}
