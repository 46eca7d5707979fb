/*
 * Gathers the internal executor contracts. The main executor and its derived form each combine
 * public and internal views. Further interfaces cover container key and filter updates, snapshots
 * of executor state, and opening executors by pane name.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiMap;

public interface MiContainerExecutorInternal extends MiContainerExecutor.MiAugmented, MiBaseContainerExecutorInternal.MiContainerExecutorInformationInternal, MiContainerExecutorBase.MiContainerExecutorBaseInternal<MiContainerExecutor> {

	public interface MiControlInternal {

		public void updateContainerKey(MiValueInspector containerKey);

		public void updateFilterRestriction(MiQuery query);

		public void clear();

	}

	public interface MiDerivedInternal extends MiContainerExecutor.MiDerived, MiBaseContainerExecutorInternal.MiInformationInternal, MiContainerExecutorBase.MiContainerExecutorBaseInternal<MiContainerExecutor.MiDerived> {

	}

	/**
	 * Snapshot of an executor's state, including the current row index per pane name, whether it
	 * has been read and an optional value key.
	 */
	public interface MiContainerExecutorRestoreDataInternal {

		public MiContainerName getContainerName();

		public MiContainerValue getContainerValue();

		public MiMap<MiPaneName, Integer> getCurrentRowIndexMap();

		public boolean hasBeenRead();
		public boolean isUnknownKeyRead();

		public boolean hasValueKey();

		public MiOpt<MiKeyValues> getValueKeyOpt();

	}

	public interface MiProviderInternal extends MiContainerExecutor.MiProvider, MiRestoreInternal {

		public MiContainerExecutorInternal open(MiPaneName paneName, MiContainerChainer setDataCommand) throws Exception;

		public MiContainerExecutorInternal open(MiPaneName paneName) throws Exception;

		/**
		 * Since the provider also extends MiRestoreInternal, a snapshot from getRestoreData can be
		 * passed back here when opening a pane. The other overloads open without a snapshot or
		 * with a chainer.
		 */
		public MiContainerExecutorInternal open(MiPaneName paneName, MiOpt<MiContainerExecutorRestoreDataInternal> restoreDataOpt) throws Exception;

	}

	public interface MiRestoreInternal {

		public MiContainerExecutorRestoreDataInternal getRestoreData();

	}

}
