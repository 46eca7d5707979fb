/*
 * Defines the generic event and information contracts that executor types build on.
 * MiExecutorEvent lists record operations, each returning the executor type E except delete, which
 * returns DE. MiExecutorBase joins those events with information, pane spec and user tag.
 * MiExecutorReadBase sets DE to E and adds read and reread.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.MiRecordExecutor;
import com.zalralix.api.container.launcher.MiContainerSpecify;
import com.zalralix.api.data.collection.MiKeyInspector;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.errorhandling.MiUserTag;

public interface MiExecutorCommon {

	public interface MiInformation {

		public int getRowIndex();

		public MiOpt<Integer> getRowIndexOpt(MiValueInspector record);

		public MiKeyInspector getKeyValues();

		public MiOpt<MiRecordExecutor> getRecordExecutorOpt();

		public MiRecordExecutor getRecordExecutor();

		public MiOpt<MiRecordInspector> getRecordOpt();

		public MiRecordInspector getRecord() throws McError;

		public MiOpt<Integer> getRowIndexOpt();

		public MiPaneName getPaneName();

		public MiContainerName getContainerName();

		public MePaneState getPaneState();

	}

	/**
	 * Each event except delete returns E, and DE is delete's separate result type. Every event has
	 * an overload that also takes MiParameters.
	 */
	public interface MiExecutorEvent<E extends MiExecutorBase, DE> {

		public E insert() throws Exception;

		public E insert(MiParameters parameters) throws Exception;

		public E add() throws Exception;

		public E add(MiParameters parameters) throws Exception;

		public E create(MiValueInspector recordTuple) throws Exception;

		public E create(MiValueInspector recordTuple, MiParameters parameters) throws Exception;

		public E update(MiValueInspector recordTuple) throws Exception;

		public E update(MiValueInspector recordTuple, MiParameters parameters) throws Exception;

		public DE delete() throws Exception;

		public DE delete(MiParameters parameters) throws Exception;

		/**
		 * Actions can be keyed either by MiKey or by a plain string, each with and without
		 * parameters.
		 */
		public E action(MiKey actionKey) throws Exception;

		public E action(MiKey actionKey, MiParameters parameters) throws Exception;

		public E action(String actionKey) throws Exception;

		public E action(String actionKey, MiParameters parameters) throws Exception;

		public E move(MeMoveOperation operation, int step) throws Exception;

		public E move(MeMoveOperation operation, int step, MiParameters parameters) throws Exception;

		public E print() throws Exception;

		public E print(MiParameters parameters) throws Exception;

	}

	public interface MiExecutorBase<E extends MiExecutorBase, DE> extends MiExecutorEvent<E, DE>, MiInformation, MiContainerSpecify.MiPaneSpec, MiUserTag {

	}

	/**
	 * Binding DE to E means delete on a read-based executor returns the same type as the other
	 * events.
	 */
	public interface MiExecutorReadBase<E extends MiExecutorBase> extends MiExecutorBase<E, E>, MiEventRead<E>, MiEventReRead<E> {

	}

	/**
	 * The interface and each of its members are deprecated, and MiEventReRead declares the same
	 * four shapes under reread.
	 */
	@Deprecated
	public interface MiEventRead<X extends MiExecutorBase> {

		@Deprecated
		public X read() throws Exception;

		/**
		 * The countStats overloads return a boolean rather than the executor, unlike read() and
		 * read(parameters).
		 */
		@Deprecated
		public boolean read(boolean countStats) throws Exception;

		@Deprecated
		public X read(MiParameters parameters) throws Exception;

		@Deprecated
		public boolean read(boolean countStats, MiParameters parameters) throws Exception;

	}

	public interface MiEventReRead<X extends MiExecutorBase> {
		public X reread() throws Exception;

		public X reread(MiParameters parameters) throws Exception;

		public boolean reread(boolean countStats) throws Exception;

		public boolean reread(boolean countStats, MiParameters parameters) throws Exception;
	}

}
