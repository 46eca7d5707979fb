/*
 * Declares the data contracts for container and pane events. A base interface gives every event
 * its generic data, restriction type, optional key values and context. Nested interfaces add
 * capabilities by composition. Mixins such as MiSingleRowEvent, MiKeyRestrictableEvent and
 * MiFilterRestrictableEvent combine with MiTransform, MiUserChange and MiPopulate to form the
 * concrete Delete, Update, Move, Create, Restrict, Read, Initialize, Print, Action and ActionState
 * events. Transform events also carry original data, and user-change events carry user data on top
 * of that. Filter-restrictable events let a handler shape a read by requiring fields, prioritizing
 * sort orders and overwriting the range size.
 */
package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.query.McSortOrder;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.query.MiQueryExpressionAdmission;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

/**
 * This interface represents the breadth data available to all zalralix container and pane events - see individual
 * events for returned data.
 *
 */
public interface MiContainerEventData {
	/**
	 * Event data available to generic/default events on containers (and panes).
	 * @see MiGeneric
	 */
	MiGeneric getGeneric();

	/**
	 * Never optional, and it covers FILTER as well as the two key-based kinds.
	 */
	MeRestrictionType getRestrictionType();

	/**
	 * Optional because MeKeyRestrictionType can only express MOUNT or SEED and has no FILTER
	 * counterpart.
	 */
	MiOpt<MeKeyRestrictionType> getKeyRestrictionTypeOpt();

	public static enum MeKeyRestrictionType {MOUNT, SEED}

	public static enum MeRestrictionType {MOUNT, SEED, FILTER}

	MiOpt<MiKeyValues> getKeyOpt();

	/**
	 * Contextual data associated with the container/pane that the event occurred on.
	 */
	MiContainerContextData getContext();

	/**
	 * Transform events expose the record's original data in addition to the base event data.
	 */
	public static interface MiTransform extends MiContainerEventData, //
			MiOriginalDataProvider {
	}

	public static final int CARD_ROW_NUMBER = 0;

	public static interface MiSingleRowEvent {
		int getRowNumber();
	}

	/**
	 * A user change is a transform that also exposes the user's edits through MiUserDataProvider.
	 */
	public static interface MiUserChange extends MiContainerEventData.MiTransform, //
			MiUserDataProvider {
	}

	public static interface MiPopulate extends MiContainerEventData {
	}

	public static interface MiResult extends MiContainerEventData {
	}

	/**
	 * The two deprecated getters have the same signatures as the base interface methods, so a type
	 * implementing both sees one method each. getKeyRestrictionType is the non-optional
	 * replacement.
	 */
	public static interface MiKeyRestrictableEvent {
		@Deprecated
		MiOpt<MeKeyRestrictionType> getKeyRestrictionTypeOpt();

		@Deprecated
		MeRestrictionType getRestrictionType();

		MeKeyRestrictionType getKeyRestrictionType();
	}

	/* Filter data available on generic events */
	public static interface MiFilterProperties {
		MiQuery getQuery();

		MiList<MiKey> getFieldNames();
	}

	/**
	 * Lets handlers of read-like events influence the query: add required filter fields, reorder
	 * sort priorities or change the range size.
	 */
	public static interface MiFilterRestrictableEvent {
		MiOpt<MiFilterProperties> getFilterPropertiesOpt();

		void ensureFilterFields(MiCollection<MiKey> fields);

		boolean isReadResultUsed();

		void prioritizedSortOrders(MiList<McSortOrder> currentFilter);

		void overwriteRangeSize(int rangeSize);
	}

	/**
	 * Every piece is optional, so one generic handler can serve event kinds that lack original
	 * data, user data or a row.
	 */
	public static interface MiGeneric extends MiFilterRestrictableEvent {
		MiOpt<MiValueInspector> getOriginalDataOpt();

		MiOpt<MiValueInspector> getUserDataOpt();

		MiOpt<Integer> getRowNumberOpt();
	}

	/*-------------------------------------------------------------------------------------
	 * TRANSFORM Events - inject data
	 *-------------------------------------------------------------------------------------*/

	public static interface MiDelete extends MiContainerEventData, //
			MiOriginalDataProvider, //
			MiContainerEventData.MiSingleRowEvent, //
			MiContainerEventData.MiKeyRestrictableEvent {
	}

	public static interface MiUpdate extends MiContainerEventData.MiUserChange, //
			MiContainerEventData.MiSingleRowEvent, //
			MiContainerEventData.MiKeyRestrictableEvent {
	}

	/**
	 * A move has no single row, so it reports a source and a target row number instead of
	 * implementing MiSingleRowEvent.
	 */
	public static interface MiMove extends MiContainerEventData.MiTransform, //
			MiContainerEventData.MiKeyRestrictableEvent {
		int getSourceRowNumber();

		int getTargetRowNumber();
	}

	/*-------------------------------------------------------------------------------------
	 * CREATE Events - create data
	 *-------------------------------------------------------------------------------------*/

	public static interface MiCreate extends MiContainerEventData.MiUserChange, //
			MiContainerEventData.MiKeyRestrictableEvent {
	}

	/**
	 * Carries the foreign key name and restriction values, plus a query admission through which
	 * the restriction can be expressed.
	 */
	public static interface MiRestrict extends MiContainerEventData {
		MiKey getForeignKeyName();

		MiValueInspector getRestrictionValues();

		MiQueryExpressionAdmission getQueryExpressionAdmission();
	}

	/**
	 * Refers to MiRead, which is declared after it; this forward reference is legal in Java.
	 */
	public static interface MiReadPane extends MiContainerEventData.MiRead {
	}

	public static interface MiRead extends MiContainerEventData.MiPopulate, //
			MiContainerEventData.MiFilterRestrictableEvent {
	}

	/*-------------------------------------------------------------------------------------
	 * READ Events - read data
	 *-------------------------------------------------------------------------------------*/

	public static interface MiInitialize extends MiContainerEventData.MiPopulate, //
			MiContainerEventData.MiSingleRowEvent, //
			MiContainerEventData.MiKeyRestrictableEvent {
	}

	public static interface MiPrint extends MiContainerEventData.MiTransform, //
			MiContainerEventData.MiSingleRowEvent, //
			MiContainerEventData.MiKeyRestrictableEvent {
	}

	public static interface MiAction extends MiContainerEventData.MiTransform, //
			MiContainerEventData.MiSingleRowEvent, //
			MiContainerEventData.MiKeyRestrictableEvent {
	}

	public static interface MiActionState extends MiContainerEventData {
	}
}
