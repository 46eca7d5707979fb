/*
 * Merges a record's original data with the user's delta into one value map and reports per-field
 * changes against the original. The constructor copies the original values and then overlays the
 * delta, so the delta wins on shared keys. changed compares the merged value with the provider's
 * original value on every call. A delta value equal to the original therefore counts as unchanged.
 * getUserChange and toString both list only changed fields.
 */
package com.zalralix.api.events.local;

import com.zalralix.api.data.collection.McDataValues;
import com.zalralix.api.data.collection.McValueAdmission;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiUserData;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.events.MiOriginalDataProvider;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.util.Map;

/**
 * The user changes performed by the user, i.e. compare difference between working copy and data inject.
 */
public final class McUserData extends McValueAdmission<MiUserData> //
		implements MiUserData {
	private static final long serialVersionUID = 1L;

	private final MiOriginalDataProvider originalDataProvider;

	public McUserData(final MiOriginalDataProvider originalDataProvider, final MiValueInspector userDelta) {
		// init runs before the field is assigned, so it takes the original data as a parameter.
		// Example: original {a=1, b=2} and delta {b=3} give {a=1, b=3}; changed(b) is true and
		// changed(a) is false.
		super(init(originalDataProvider.getOriginalData(), userDelta));

		this.originalDataProvider = originalDataProvider;
	}

	@Override
	protected MiUserData getThis() {
		return this;
	}

	private static MiDataValues init(final MiValueInspector originalData, final MiValueInspector userDelta) {
		final MiDataValues combinedMap = McDataValues.create();
		combinedMap.setAll(originalData);
		combinedMap.setAll(userDelta);
		return combinedMap;
	}

	@Override
	public boolean changed(final MiKey fieldName) {
		// The original is re-read from the provider each time rather than taken from a snapshot
		// made in the constructor.
		return !getValOpt(fieldName).equalsTS(originalDataProvider.getOriginalData().getValOpt(fieldName));
	}

	@Override
	public boolean changed(final String fieldName) {
		return changed(McKey.key(fieldName));
	}

	@Override
	public boolean unchanged(final MiKey fieldName) {
		return !changed(fieldName);
	}

	@Override
	public boolean unchanged(final String fieldName) {
		return unchanged(McKey.key(fieldName));
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McUserData: ").append(getPrintableDelta());
		return sb.toString();
	}

	@Override
	public MiValueInspector getUserChange() {
		final MiDataValues delta = McDataValues.create();

		// Only fields in the merged map are checked, so a field absent from both sides never
		// appears in the delta.
		for (final MiKey field : fieldNames()) {
			if (changed(field))
				delta.setVal(field, getVal(field));
		}
		return delta;
	}

	private String getPrintableDelta() {
		final StringBuilder sb = new StringBuilder("Changes: ");
		boolean first = true;
		for (final Map.Entry<MiKey, McDataValue> entry : entrySetTS()) {
			if (changed(entry.getKey())) {
				if (!first)
					sb.append(", ");
				sb.append(entry.getKey().asString()).append('=').append(entry.getValue());
				first = false;
			}
		}

		// first is still true only when no field changed.
		if (first)
			sb.append("<None>");

		return sb.toString();
	}
}
