/*
 * Describes restored state: the panes it covers, an optional restored record, and the current
 * record and row of each pane. Every lookup returns an option, so callers check isDefined instead
 * of null. updateWith merges another restore data into this one and may reject it with
 * IllegalArgumentException. EMPTY is the shared null object, held by a single-constant enum.
 */
package com.zalralix.api.data;

import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;

import org.eclipse.core.runtime.IAdaptable;

public interface MiRestoreData extends MiOptional, IAdaptable {

	@Deprecated
	boolean hasLock();

	MiCollection<MiPaneName> getPaneNames();

	void updateWith(MiRestoreData otherRestoreData) throws IllegalArgumentException;

	MiOpt<MiRecordValue> getRestoredRecord();

	MiOpt<MiRecordValue> getCurrentRecordOfPane(MiPaneName paneName);

	MiOpt<Integer> getCurrentRowOfPane(MiPaneName paneName);

	MiOpt<MiPaneValue> asPaneValue();

	MiRestoreData EMPTY = Empty.EMPTY;

	/**
	 * Null object: isDefined is false and every getter yields an empty set or none, so callers can
	 * test it with isDefined rather than comparing against EMPTY.
	 */
	public static enum Empty implements MiRestoreData {
		EMPTY;
		@Override
		public boolean isDefined() {
			return false;
		}

		@Override
		public boolean hasLock() {
			return false;
		}

		@Override
		public MiCollection<MiPaneName> getPaneNames() {
			return McTypeSafe.emptySet();
		}

		/**
		 * Merging into the empty instance does nothing and never throws, so the shared constant
		 * cannot be changed.
		 */
		@Override
		public void updateWith(MiRestoreData otherRestoreData) throws IllegalArgumentException {
		}

		@Override
		public MiOpt<MiRecordValue> getRestoredRecord() {
			return McOpt.none();
		}

		@Override
		public MiOpt<MiPaneValue> asPaneValue() {
			return McOpt.none();
		}

		/**
		 * Adapts only to its own Empty class and returns itself; any other adapter type gets null,
		 * which IAdaptable allows.
		 */
		@Override
		public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
			if(adapter.equals(MiRestoreData.Empty.class)){
				return this;
			}
			return null;
		}

		@Override
		public MiOpt<MiRecordValue> getCurrentRecordOfPane(MiPaneName containerPaneName) {
			return McOpt.none();
		}

		@Override
		public MiOpt<Integer> getCurrentRowOfPane(MiPaneName paneName) {
			return McOpt.none();
		}

	}

}
