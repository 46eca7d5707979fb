/*
 * Supplies default bodies for the container lifecycle and event hooks, so a subclass overrides
 * only what it needs. Open and close do nothing, the spec and access definers return their input
 * unchanged, and the transaction definer returns an empty option. Each typed pre hook for read,
 * create, initialize, update, delete, action, print and move forwards to onDefaultPre, and each
 * typed post hook forwards to onDefaultPost, whose default hands back the given value. Overriding
 * onDefaultPre or onDefaultPost therefore changes all eight event kinds at once, except where a
 * subclass also overrides the typed hook. onRestrict, onEventPre/Post and onDataPre/Post sit
 * outside this forwarding.
 */
package com.zalralix.api.container;

import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.internal.MiContainerBase;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * Empty implementation of a Container's events, where the per-event pre/post hooks delegate to onDefaultPre/onDefaultPost.
 */
public abstract class McAbstractContainerEvents extends McAbstractContainerCallbacks implements MiContainerEvents {

	/**
	 * The runner handle goes straight to McAbstractContainerCallbacks; this class declares no
	 * fields, so every hook below depends only on its arguments.
	 */
	public McAbstractContainerEvents(final MiContainerBase.MiCommon containerRunner) {
		super(containerRunner);
	}

	@Override
	public void onOpen(final MiContainerRunner.MiOpen containerRunner) throws Exception {}

	@Override
	public void onClose(final MiContainerRunner.MiClose containerRunner) throws Exception {}

	/**
	 * Returns the incoming spec as is, so a subclass that does not override this leaves the spec
	 * it is given unchanged.
	 */
	@Override
	public MiContainerSpec defineSpec(final MiContainerRunner.MiSpec containerRunner, final MiContainerSpec spec) throws Exception {
		return spec;
	}

	@Override
	public MiContainerAccess defineAccess(final MiContainerRunner.MiAccess containerRunner, final MiContainerAccess access) throws Exception {
		return access;
	}

	/**
	 * McOpt.none() means no transaction is defined by default; a subclass that needs one returns a
	 * filled option instead.
	 */
	@Override
	public MiOpt<MiContainerTransaction> defineTransaction(final MiContainerRunner.MiTransaction containerRunner) throws Exception {
		return McOpt.none();
	}

	/**
	 * onEventPre and onEventPost are empty and no typed hook here calls them, so overriding them
	 * does not affect the per-event forwarding.
	 */
	@Override
	public void onEventPre(final MiContainerRunner.MiEventPre containerRunner) throws Exception {}

	@Override
	public void onEventPost(final MiContainerRunner.MiEventPost containerRunner) throws Exception {}

	/**
	 * onDataPre and onDataPost share the default hooks' signatures, but no typed hook here calls
	 * them.
	 */
	@Override
	public void onDataPre(final com.zalralix.api.container.launcher.MiContainerRunner.MiEvent containerRunner, final MiContainerEventData eventData) throws Exception {}

	@Override
	public MiContainerInspector onDataPost(final com.zalralix.api.container.launcher.MiContainerRunner.MiEvent containerRunner, final MiContainerEventData eventData, final MiContainerValue containerValue)
			throws Exception
	{
		return containerValue;
	}

	/**
	 * Shared fallback for all eight typed pre hooks; being empty, no pre-event work happens unless
	 * a subclass adds it here or in a typed hook.
	 */
	@Override
	public void onDefaultPre(final com.zalralix.api.container.launcher.MiContainerRunner.MiEvent containerRunner, final MiContainerEventData eventData) throws Exception {}

	/**
	 * MiContainerValue is assignable to MiContainerInspector, so the value itself is handed back
	 * as the inspector for all eight typed post hooks.
	 */
	@Override
	public MiContainerInspector onDefaultPost(final com.zalralix.api.container.launcher.MiContainerRunner.MiEvent containerRunner, final MiContainerEventData eventData, final MiContainerValue containerValue)
			throws Exception
	{
		return containerValue;
	}

	/**
	 * The typed runner and event data are passed where MiEvent and MiContainerEventData are
	 * expected, which lets one default pre hook serve read and every other kind below.
	 */
	@Override
	public void onReadPre(final MiContainerRunner.MiReadPre containerRunner, final MiContainerEventData.MiRead eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	/**
	 * With no overrides, a read's containerValue comes back unchanged as the inspector, via
	 * onDefaultPost.
	 */
	@Override
	public MiContainerInspector onReadPost(final MiContainerRunner.MiReadPost containerRunner, final MiContainerEventData.MiRead eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	/**
	 * Overriding only onCreatePre stops create from reaching onDefaultPre, while the other kinds
	 * still use it.
	 */
	@Override
	public void onCreatePre(final MiContainerRunner.MiCreatePre containerRunner, final MiContainerEventData.MiCreate eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	@Override
	public MiContainerInspector onCreatePost(final MiContainerRunner.MiCreatePost containerRunner, final MiContainerEventData.MiCreate eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	@Override
	public void onInitializePre(final MiContainerRunner.MiInitializePre containerRunner, final MiContainerEventData.MiInitialize eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	@Override
	public MiContainerInspector onInitializePost(final MiContainerRunner.MiInitializePost containerRunner, final MiContainerEventData.MiInitialize eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	@Override
	public void onUpdatePre(final MiContainerRunner.MiUpdatePre containerRunner, final MiContainerEventData.MiUpdate eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	@Override
	public MiContainerInspector onUpdatePost(final MiContainerRunner.MiUpdatePost containerRunner, final MiContainerEventData.MiUpdate eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	/**
	 * Delete pre work also lands in onDefaultPre, so logic added there runs before deletes too.
	 */
	@Override
	public void onDeletePre(final MiContainerRunner.MiDeletePre containerRunner, final MiContainerEventData.MiDelete eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	@Override
	public MiContainerInspector onDeletePost(final MiContainerRunner.MiDeletePost containerRunner, final MiContainerEventData.MiDelete eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	@Override
	public void onActionPre(final MiContainerRunner.MiActionPre containerRunner, final MiContainerEventData.MiAction eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	@Override
	public MiContainerInspector onActionPost(final MiContainerRunner.MiActionPost containerRunner, final MiContainerEventData.MiAction eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	@Override
	public void onPrintPre(final MiContainerRunner.MiPrintPre containerRunner, final MiContainerEventData.MiPrint eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	@Override
	public MiContainerInspector onPrintPost(final MiContainerRunner.MiPrintPost containerRunner, final MiContainerEventData.MiPrint eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	/**
	 * Move forwards the same way as the other kinds, keeping its pre and post defaults tied to
	 * onDefaultPre and onDefaultPost.
	 */
	@Override
	public void onMovePre(final MiContainerRunner.MiMovePre containerRunner, final MiContainerEventData.MiMove eventData) throws Exception {
		onDefaultPre(containerRunner, eventData);
	}

	@Override
	public MiContainerInspector onMovePost(final MiContainerRunner.MiMovePost containerRunner, final MiContainerEventData.MiMove eventData, final MiContainerValue containerValue) throws Exception {
		return onDefaultPost(containerRunner, eventData, containerValue);
	}

	/**
	 * onRestrict has its own empty body and does not forward to onDefaultPre, so overriding the
	 * default pre hook leaves restriction handling untouched.
	 */
	@Override
	public void onRestrict(final MiContainerRunner.MiRestrict containerRunner, final MiContainerEventData.MiRestrict eventData) throws Exception {}

}
