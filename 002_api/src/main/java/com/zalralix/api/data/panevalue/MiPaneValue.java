/*
 * Most specific pane contract, built on the admission interface. It adds lookup of a field value
 * by record, restore data and restrictions per optional row, and a restriction for the whole pane.
 * It also adds patching from another pane value, context data, an optional dialog lock, and
 * conversion to other pane values by pane name or pane type, either untyped or to a requested
 * class. The nested builder changes state, actions and input restriction before build.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.events.MiContainerContextData;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public interface MiPaneValue extends MiPaneAdmission, Serializable {

	@Override
	public MiBuilder<?, ? extends MiPaneValue> getBuilder();

	@Override
	public MiPaneValue deepCopy();

	@Override
	public MiPaneValue getSubset(Iterable<MiKey> fields) throws IllegalArgumentException;

	/**
	 * Empty when no value is found for this field and record.
	 */
	public MiOpt<McDataValue> getFieldValue(MiKey fieldName, int recordId);

	public MiRestoreData getRestoreData(MiOpt<Integer> rowNumber);

	public MiOpt<MiRestriction> getRestriction(MiOpt<Integer> rowNumber);

	public MiOpt<MiRestriction> getPaneRestriction();

	/**
	 * Returns void, so the patch is applied to the receiver's own state.
	 */
	public void patchWith(MiPaneValue patchPaneValue);

	public MiContainerContextData getContextData();

	public MiOpt<McDialogLock> getLock();

	public MiPaneValue toPaneValue(MiPaneName paneId);

	public MiPaneValue toPaneValue(MePaneType paneType);

	/**
	 * The Class argument fixes the returned type PV at the call site, so no cast is needed.
	 */
	public <PV extends MiPaneValue> PV toPaneValue(MiPaneName paneId, Class<PV> type);

	public <PV extends MiPaneValue> PV toPaneValue(MePaneType paneType, Class<PV> type);

	/**
	 * A self-typed builder: each setter returns ActualType, so chained calls stay on the concrete
	 * builder, and build produces V.
	 */
	public static interface MiBuilder<ActualType extends MiBuilder, V extends MiPaneValue> {

		public ActualType setPaneState(MePaneState state);

		public ActualType setActions(McActionStateMap actionMap);

		public ActualType setInputRestriction(MiRestriction newRestriction);

		public V build();
	}

}
