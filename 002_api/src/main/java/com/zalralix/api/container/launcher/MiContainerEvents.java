/*
 * Declares the full set of container event hooks on top of the callback hooks. These are a generic
 * pre and post pair, data and default pre and post hooks, open and close, spec, access and
 * transaction definition, a pre and post pair for each data operation, and a single restrict hook.
 * Each pre hook receives the operation's event data and returns nothing. Each post hook receives
 * the prepared data together with the original MiContainerValue and returns an
 * MiContainerInspector.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerInspector;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.util.MiOpt;

public interface MiContainerEvents
		extends MiContainerCallbacks
{
	// Pre-events are fired before the operation is performed in the container, post-events after it.
	void onEventPre(MiContainerRunner.MiEventPre eventPre) throws Exception;

	void onEventPost(MiContainerRunner.MiEventPost eventPost) throws Exception;

	/**
	 * The data hooks take the generic MiEvent and MiContainerEventData; the operation-specific
	 * hooks below narrow both to the operation's types.
	 */
	void onDataPre(MiContainerRunner.MiEvent event, MiContainerEventData data) throws Exception;

	MiContainerInspector onDataPost(MiContainerRunner.MiEvent event, MiContainerEventData prepared,
			MiContainerValue original) throws Exception;

	/**
	 * The default hooks have exactly the same signatures as the data hooks.
	 */
	void onDefaultPre(MiContainerRunner.MiEvent event, MiContainerEventData data) throws Exception;

	MiContainerInspector onDefaultPost(MiContainerRunner.MiEvent event, MiContainerEventData prepared,
			MiContainerValue original) throws Exception;

	/**
	 * Open and close take only their runner event, with no data payload and no result.
	 */
	void onOpen(MiContainerRunner.MiOpen open) throws Exception;

	void onClose(MiContainerRunner.MiClose close) throws Exception;

	/**
	 * Takes the current spec and returns one, so an implementation can pass it through unchanged
	 * or replace it; defineAccess follows the same pattern.
	 */
	MiContainerSpec defineSpec(MiContainerRunner.MiSpec specEvent, MiContainerSpec spec) throws Exception;

	MiContainerAccess defineAccess(MiContainerRunner.MiAccess accessEvent, MiContainerAccess access) throws Exception;

	/**
	 * Unlike the other define hooks, this one takes no current value and returns an optional
	 * transaction, which may be empty.
	 */
	MiOpt<MiContainerTransaction> defineTransaction(MiContainerRunner.MiTransaction transaction) throws Exception;

	void onInitializePre(MiContainerRunner.MiInitializePre initializePre, MiContainerEventData.MiInitialize initialize)
			throws Exception;

	/**
	 * The initialize post event type also extends MiReadPost, so this hook's event can be handled
	 * like a read post.
	 */
	MiContainerInspector onInitializePost(MiContainerRunner.MiInitializePost initializePost,
			MiContainerEventData.MiInitialize prepared,
			MiContainerValue original) throws Exception;

	/**
	 * Create and update events are change types, built on MiChangePre and MiChangePost; delete,
	 * action, print and move events build directly on the data pre and post types.
	 */
	void onCreatePre(MiContainerRunner.MiCreatePre createPre, MiContainerEventData.MiCreate create) throws Exception;

	MiContainerInspector onCreatePost(MiContainerRunner.MiCreatePost createPost, MiContainerEventData.MiCreate prepared,
			MiContainerValue original) throws Exception;

	void onReadPre(MiContainerRunner.MiReadPre readPre, MiContainerEventData.MiRead read) throws Exception;

	MiContainerInspector onReadPost(MiContainerRunner.MiReadPost readPost, MiContainerEventData.MiRead prepared,
			MiContainerValue original) throws Exception;

	void onUpdatePre(MiContainerRunner.MiUpdatePre updatePre, MiContainerEventData.MiUpdate update) throws Exception;

	MiContainerInspector onUpdatePost(MiContainerRunner.MiUpdatePost updatePost, MiContainerEventData.MiUpdate prepared,
			MiContainerValue original) throws Exception;

	void onDeletePre(MiContainerRunner.MiDeletePre deletePre, MiContainerEventData.MiDelete delete) throws Exception;

	MiContainerInspector onDeletePost(MiContainerRunner.MiDeletePost deletePost, MiContainerEventData.MiDelete prepared,
			MiContainerValue original) throws Exception;

	void onActionPre(MiContainerRunner.MiActionPre actionPre, MiContainerEventData.MiAction action) throws Exception;

	MiContainerInspector onActionPost(MiContainerRunner.MiActionPost actionPost,
			MiContainerEventData.MiAction prepared,
			MiContainerValue original) throws Exception;

	void onPrintPre(MiContainerRunner.MiPrintPre printPre, MiContainerEventData.MiPrint print) throws Exception;

	MiContainerInspector onPrintPost(MiContainerRunner.MiPrintPost printPost, MiContainerEventData.MiPrint prepared,
			MiContainerValue original) throws Exception;

	void onMovePre(MiContainerRunner.MiMovePre movePre, MiContainerEventData.MiMove move) throws Exception;

	MiContainerInspector onMovePost(MiContainerRunner.MiMovePost movePost, MiContainerEventData.MiMove prepared,
			MiContainerValue original) throws Exception;

	/**
	 * Restrict has only this single hook rather than a pre and post pair; its event type extends
	 * MiRestrictPost and MiEvent.
	 */
	void onRestrict(MiContainerRunner.MiRestrict restrict, MiContainerEventData.MiRestrict restrictData)
			throws Exception;

}
