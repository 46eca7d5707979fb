/*
 * Holds the pane values of a container as a map from pane name to pane value, and merges other
 * containers into it. Instances come from the static create methods. The shared EMPTY instance
 * keeps its map behind McTypeSafe.unmodifiableMap, so merging into EMPTY builds a new instance and
 * leaves EMPTY unchanged. Every other instance is changed in place by merge.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiMap;

import java.util.Map;

public final class McContainerValue implements MiContainerValue {

	/**
	 * Shared by all callers, so it must never be written to; merge checks for this exact instance
	 * before writing.
	 */
	public static final McContainerValue EMPTY = new McContainerValue(true);

	public static McContainerValue create() {
		return new McContainerValue(false);
	}

	public static McContainerValue create(final MiPaneName paneName, final MiPaneValue paneValue) {
		return new McContainerValue(paneName, paneValue);
	}

	public static McContainerValue create(final MiMap<MiPaneName, MiPaneValue> paneValues) {
		return new McContainerValue(paneValues);
	}

	@Deprecated
	public static McContainerValue create(final MiContainerValue containerValue) {
		return new McContainerValue(containerValue.getPaneValues());
	}

	private final MiMap<MiPaneName, MiPaneValue> paneValues;

	/**
	 * The flag picks the map: true wraps the new map with McTypeSafe.unmodifiableMap (used only
	 * for EMPTY), false keeps it writable.
	 */
	private McContainerValue(final boolean processedEmptyInstance) {
		final MiMap<MiPaneName, MiPaneValue> emptyLinkedHashMap = McTypeSafe.createLinkedHashMap();
		this.paneValues = processedEmptyInstance ? McTypeSafe.unmodifiableMap(emptyLinkedHashMap) : emptyLinkedHashMap;
	}

	@Deprecated
	public McContainerValue(final MiPaneName paneName, final MiPaneValue paneValue) {
		this.paneValues = McTypeSafe.<MiPaneName, MiPaneValue>createLinkedHashMap();
		this.paneValues.put(paneName, paneValue);
	}

	private McContainerValue(final MiMap<MiPaneName, MiPaneValue> paneValues) {
		this.paneValues = McTypeSafe.createLinkedHashMap(paneValues);
	}

	@Override
	public MiMap<MiPaneName, MiPaneValue> getPaneValues() {
		// Returns the field itself, not a copy, so a caller writing through it changes this
		// container.
		return this.paneValues;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerValue: ");
		for (final Map.Entry<MiPaneName, MiPaneValue> paneEntry : this.paneValues.entrySetTS()) {
			sb.append(paneEntry.getKey()).append(" => \n").append(paneEntry.getValue());
		}
		return sb.toString();
	}

	@Override
	public MiCollection<MiPaneName> getPaneNames() {
		return this.paneValues.keySetTS();
	}

	@Override
	public MiPaneValue getPaneValue(final MiPaneName paneName) {
		return this.paneValues.getTS(paneName);
	}

	@Override
	public MiOpt<MiPaneValue> getPaneValueOpt(final MiPaneName paneName) {
		return this.paneValues.getOptTS(paneName);
	}

	@Override
	public MiOpt<MiPaneInspector> getPaneInspectorOpt(final MiPaneName paneName) {
		return McClassUtil.upCastOpt(MiPaneInspector.class, getPaneValueOpt(paneName));
	}

	@Override
	public McContainerValue merge(final MiContainerValue containerValue) {
		// Identity check. For example, EMPTY.merge(c) returns a new instance holding c's panes, so
		// callers must keep the return value rather than the receiver.
		if(this == EMPTY) {
			return McContainerValue.create().merge(containerValue);
		}
		// Panes from the argument overwrite panes of the same name already here.
		this.paneValues.putAll(containerValue.getPaneValues());
		return this;
	}

	@Override
	public MiContainerAdmission merge(final MiContainerInspector ci) {
		// The inspector is cast to MiContainerValue through McClassUtil.classCast before the value
		// merge above runs.
		return merge(McClassUtil.classCast(MiContainerValue.class, ci));
	}

}
