/*
 * Declares the event operations a container executor can fire: insert, add, create, update,
 * delete, actions named by key or string, row moves, print, lock and unlock, each with and without
 * MiParameters. Every operation returns X, the implementing type itself, so calls can be chained
 * without casts.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerSpecify;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.MiKey;

/**
 * The recursive bound on X lets the inherited MiEvent methods and the ones declared here return
 * the concrete executor type.
 */
public interface MiContainerExecutorEvent<X extends MiContainerExecutorEvent> extends MiContainerExecutorCommon.MiInformation, MiContainerExecutorCommon.MiEvent<X> {

	public X insert() throws Exception;

	public X insert(MiParameters parameters) throws Exception;

	public X add() throws Exception;

	public X add(MiParameters parameters) throws Exception;

	/**
	 * Create and update are declared in the inherited MiEvent interface and are re-declared here
	 * with X as the return type.
	 */
	@Override
	public X create(MiDataValues value) throws Exception;

	@Override
	public X create(MiDataValues value, MiParameters parameters) throws Exception;

	@Override
	public X update(MiDataValues value) throws Exception;

	@Override
	public X update(MiDataValues value, MiParameters parameters) throws Exception;

	public X delete() throws Exception;

	public X delete(MiParameters parameters) throws Exception;

	public X action(MiKey key) throws Exception; // Note that MiParameters are missing in this variant

	public X action(MiKey key, MiParameters parameters) throws Exception;

	public X action(String actionName) throws Exception;

	public X action(String actionName, MiParameters parameters) throws Exception;

	public X move(MeMoveOperation operation, int rowOffset) throws Exception;

	public X move(MeMoveOperation operation, int rowOffset, MiParameters parameters) throws Exception;

	public X print() throws Exception;

	public X print(MiParameters parameters) throws Exception;

	public X lock() throws Exception;

	public X lock(MiParameters parameters) throws Exception;

	public X unlock() throws Exception;

	public X unlock(MiParameters parameters) throws Exception;

	/**
	 * Joins the event operations with the controller and pane-specification interfaces under a
	 * single self-typed pane executor type.
	 */
	public interface MiPaneExecutorBase<X extends MiContainerExecutorEvent.MiPaneExecutorBase> extends MiContainerExecutorEvent<X>, MiContainerExecutorCommon.MiController, MiContainerSpecify.MiPaneSpec {}
}
