/*
 * Extends the container event contracts with result data. Each nested type pairs the matching
 * MiContainerEventData type with MiEventData's own chain. In that chain MiResult adds
 * MiResultDataProvider, MiPopulate builds on MiResult, and MiTransform builds on MiPopulate plus
 * original data. As a result, populate, read, initialize, transform, update, create, move, print
 * and action events here all expose result data. Delete, Restrict, Inject, ActionState and the
 * pane variants extend MiEventData directly, so they get no result data through MiResult.
 * getGeneric and getContext are narrowed to the richer MiEventData.MiGeneric and MiContextData
 * types.
 */
package com.zalralix.api.events;

import com.zalralix.api.container.MiContainerAdmission;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.data.panevalue.MiPaneTransformation;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

public interface MiEventData extends MiContainerEventData {
	/**
	 * Puts MiPopulate first, so every transform here also carries result data as well as original
	 * data.
	 */
	public static interface MiTransform extends MiEventData.MiPopulate, //
			MiOriginalDataProvider, //
			MiContainerEventData.MiTransform {
	}

	public static interface MiUserChange extends MiEventData.MiTransform, //
			MiContainerEventData.MiUserChange {
	}

	public static interface MiPopulate extends MiEventData.MiResult, //
			MiContainerEventData.MiPopulate {
	}

	public static interface MiResult extends MiEventData, //
			MiResultDataProvider, //
			MiContainerEventData.MiResult {
	}

	/**
	 * Adds optional result data to the generic accessors; the re-declared getters only restate the
	 * inherited ones.
	 */
	public static interface MiGeneric extends MiContainerEventData.MiGeneric {
		@Override
		MiOpt<MiValueInspector> getOriginalDataOpt();

		@Override
		MiOpt<MiValueInspector> getUserDataOpt();

		MiOpt<MiValueInspector> getResultDataOpt();
	}

	/**
	 * Pane transforms work on a whole pane: they read its current value and return a
	 * transformation rather than row data.
	 */
	public static interface MiTransformPane extends MiEventData {
		MiPaneInspector getPane();

		MiPaneTransformation getResult();
	}

	public static interface MiReadPane extends MiContainerEventData.MiReadPane {
		MiContainerAdmission getResult();
	}

	/*-------------------------------------------------------------------------------------
	 * TRANSFORM Events - inject data
	 *-------------------------------------------------------------------------------------*/

	public static interface MiDelete extends MiEventData, //
			MiOriginalDataProvider, //
			MiContainerEventData.MiDelete {
	}

	public static interface MiUpdate extends MiEventData.MiUserChange, //
			MiContainerEventData.MiUpdate {
	}

	public static interface MiMove extends MiEventData.MiTransform, //
			MiContainerEventData.MiMove {
	}

	/*-------------------------------------------------------------------------------------
	 * CREATE Events - create data
	 *-------------------------------------------------------------------------------------*/

	public static interface MiCreate extends MiEventData.MiUserChange, //
			MiContainerEventData.MiCreate {
	}

	public static interface MiRestrict extends MiEventData, //
			MiContainerEventData.MiRestrict {
	}

	/*-------------------------------------------------------------------------------------
	 * READ Events - read data
	 *-------------------------------------------------------------------------------------*/

	public static interface MiInject extends MiEventData, //
			MiContainerEventData.MiRead {
		/**
		 * Holds the records to inject; offset and total count describe where they sit in the full
		 * result.
		 */
		MiList<MiRecordInspector> getInjectData();

		void setRowOffset(int rowOffset);

		/**
		 * The total is passed as an MiOpt, so it can be set empty.
		 */
		void setTotalRowCount(MiOpt<Integer> total);

		int getRowOffset();

		MiOpt<Integer> getTotalRowCount();

		void setInjectData(MiEventData.MiInject injectData);
	}

	public static interface MiRead extends MiEventData.MiPopulate, //
			MiContainerEventData.MiRead {
	}

	public static interface MiInitialize extends MiEventData.MiPopulate, //
			MiContainerEventData.MiInitialize {
	}

	public static interface MiPrint extends MiEventData.MiTransform, //
			MiContainerEventData.MiPrint {
	}

	public static interface MiAction extends MiEventData.MiTransform, //
			MiContainerEventData.MiAction {
	}

	public static interface MiActionState extends MiEventData, //
			MiContainerEventData.MiActionState {

		MiActionStates getResult();

		MiOpt<MiValueInspector> getCurrentRecord();

		MePaneState getPaneState();
	}

	/**
	 * A covariant override that lets handlers reach getResultDataOpt without a cast.
	 */
	@Override
	MiEventData.MiGeneric getGeneric();

	/**
	 * Narrows the base return type to MiContextData, which adds pane result data to the context.
	 */
	MiContextData getContext();

}
