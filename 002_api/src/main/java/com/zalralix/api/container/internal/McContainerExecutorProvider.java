package com.zalralix.api.container.internal;

import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.launcher.MiContainer;
import com.zalralix.api.container.launcher.MiContainerSeeder;
import com.zalralix.api.container.internal.MiContainerExecutorInternal.MiContainerExecutorRestoreDataInternal;
import com.zalralix.api.container.launcher.internal.McContainerExecutorPane;
import com.zalralix.api.container.launcher.internal.MiContainerChainer;
import com.zalralix.api.container.launcher.internal.MiContainerInternal;
import com.zalralix.api.container.launcher.internal.MiContainerLauncher;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executors over one container: each open opens the container (the first one runs its open
 * event) and each executor's close closes it again. The executors of a provider share what the
 * container's events gave (the value of every pane, a row index per pane) and one control.
 */
public final class McContainerExecutorProvider implements MiContainerExecutorInternal.MiProviderInternal {

	private static final Logger logger = LoggerFactory.getLogger(McContainerExecutorProvider.class);

	/**
	 * The repository's containers are internal ones: their open gives the launcher, whose
	 * transaction the events run in.
	 */
	private final MiContainerInternal container;
	private MiOpt<MiContainerLauncher> launcher = McOpt.none();
	private final MiList<McContainerExecutor> openExecutors = McTypeSafe.createArrayList();
	private MiOpt<McContainerExecutor> lastOpened = McOpt.none();

	final McContainerExecutorControl control = new McContainerExecutorControl(this);
	/** What the container's events gave, pane by pane. */
	McContainerValue containerValue = McContainerValue.create();
	MiMap<MiPaneName, Integer> rowIndexes = McTypeSafe.createHashMap();
	MiMap<MiPaneName, MiPaneValue> latestPatches = McTypeSafe.createLinkedHashMap();
	/** Panes read, or given a value by an event, since the last restriction. */
	final MiSet<MiPaneName> knownPanes = McTypeSafe.createHashSet();
	boolean hasBeenRead;
	boolean unknownKeyRead;

	McContainerExecutorProvider(final MiContainer container) {
		this.container = (MiContainerInternal)container;
	}

	MiContainerName getContainerName() {
		return this.container.getTopContainerName();
	}

	McContainerExecutor lastOpened() {
		return this.lastOpened.get();
	}

	/**
	 * Forgets what was read: the next look at a pane reads it again.
	 */
	void clearData() {
		this.containerValue = McContainerValue.create();
		this.rowIndexes.clear();
		this.knownPanes.clear();
		this.hasBeenRead = false;
		this.unknownKeyRead = false;
	}

	interface MiEvent {
		MiContainerValue run(MiContainerSeeder seeder) throws Exception;
	}

	/**
	 * Runs an event on a pane inside the container's transaction, as the launcher does: commit on
	 * success, else rollback; a failing rollback is only logged, a failing commit is logged and
	 * propagates.
	 */
	MiContainerValue run(final McContainerExecutorPane pane, final MiEvent event) throws Exception {
		final MiContainerSeeder seeder = this.launcher.get().seed(pane);
		final MiContainerTransactionHandler transaction = this.launcher.get().getContainerTransaction();
		transaction.start();
		boolean success = false;
		try {
			final MiContainerValue value = event.run(seeder);
			success = true;
			return value;
		} finally {
			try {
				if (success) {
					transaction.commit();
				} else {
					transaction.rollback();
				}
			} catch (final Exception e) {
				logger.error((success ? "Error upon commit of " : "Error upon rollback of ") + getContainerName().asString(), e);
				if (success) {
					throw e;
				}
			}
		}
	}

	private McContainerExecutor openExecutor(final MiPaneName paneName, final boolean readOnly) throws Exception {
		this.launcher = McOpt.opt(this.container.open());
		final McContainerExecutor executor = new McContainerExecutor(this, paneName, readOnly);
		this.openExecutors.add(executor);
		this.lastOpened = McOpt.opt(executor);
		return executor;
	}

	void close(final McContainerExecutor executor) throws Exception {
		if (this.openExecutors.remove(executor)) {
			this.container.close();
		}
	}

	@Override
	public McContainerExecutor open(final MiPaneName paneName) throws Exception {
		return openExecutor(paneName, false);
	}

	@Override
	public McContainerExecutor open(final MePaneType paneType) throws Exception {
		return openExecutor(paneType.getPaneName(), false);
	}

	/**
	 * A read-only executor refuses every event but read and print.
	 */
	@Override
	public McContainerExecutor open(final MiPaneName paneName, final boolean readOnly) throws Exception {
		return openExecutor(paneName, readOnly);
	}

	/**
	 * Nothing in the library limits which containers an executor may open, so the flag changes
	 * nothing.
	 */
	@Override
	public McContainerExecutor open(final MePaneType paneType, final boolean allowAllContainers) throws Exception {
		return openExecutor(paneType.getPaneName(), false);
	}

	/**
	 * Opened from an event: the chainer closes this provider at the last close of its container.
	 */
	@Override
	public McContainerExecutor open(final MiPaneName paneName, final MiContainerChainer chainer) throws Exception {
		final McContainerExecutor executor = openExecutor(paneName, false);
		chainer.addOpenSubContainer(this);
		return executor;
	}

	@Override
	public McContainerExecutor open(final MiPaneName paneName, final MiOpt<MiContainerExecutorRestoreDataInternal> restoreDataOpt) throws Exception {
		if (restoreDataOpt.isDefined()) {
			final MiContainerExecutorRestoreDataInternal restoreData = restoreDataOpt.get();
			this.containerValue = McContainerValue.create(restoreData.getContainerValue().getPaneValues());
			this.rowIndexes = McTypeSafe.createHashMap(restoreData.getCurrentRowIndexMap());
			this.knownPanes.clear();
			this.knownPanes.addAll(this.containerValue.getPaneNames());
			this.hasBeenRead = restoreData.hasBeenRead();
			this.unknownKeyRead = restoreData.isUnknownKeyRead();
			if (restoreData.getValueKeyOpt().isDefined()) {
				this.control.restrictByKeepingData(restoreData.getValueKeyOpt().get());
			}
		}
		return openExecutor(paneName, false);
	}

	@Override
	public MiContainerExecutorRestoreDataInternal getRestoreData() {
		return new McRestoreData(getContainerName(), McContainerValue.create(this.containerValue.getPaneValues()), McTypeSafe.createHashMap(this.rowIndexes),
				this.hasBeenRead, this.unknownKeyRead, this.control.getValueKeyOpt());
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		return this.container.specify();
	}

	MiContainerAccess access() throws Exception {
		return this.container.access();
	}

	/**
	 * Closes the executors still open; closing twice does nothing more.
	 */
	@Override
	public void close() throws Exception {
		for (final McContainerExecutor executor : McTypeSafe.createArrayList(this.openExecutors)) {
			executor.close();
		}
	}

	@Override
	public String toString() {
		return "McContainerExecutorProvider: " + getContainerName().asString();
	}

	/**
	 * What a provider held, for another provider of the container to start from.
	 */
	private static final class McRestoreData implements MiContainerExecutorRestoreDataInternal {

		private final MiContainerName containerName;
		private final MiContainerValue containerValue;
		private final MiMap<MiPaneName, Integer> rowIndexes;
		private final boolean hasBeenRead;
		private final boolean unknownKeyRead;
		private final MiOpt<MiKeyValues> valueKey;

		McRestoreData(final MiContainerName containerName, final MiContainerValue containerValue, final MiMap<MiPaneName, Integer> rowIndexes, final boolean hasBeenRead,
				final boolean unknownKeyRead, final MiOpt<MiKeyValues> valueKey) {
			this.containerName = containerName;
			this.containerValue = containerValue;
			this.rowIndexes = rowIndexes;
			this.hasBeenRead = hasBeenRead;
			this.unknownKeyRead = unknownKeyRead;
			this.valueKey = valueKey;
		}

		@Override
		public MiContainerName getContainerName() {
			return this.containerName;
		}

		@Override
		public MiContainerValue getContainerValue() {
			return this.containerValue;
		}

		@Override
		public MiMap<MiPaneName, Integer> getCurrentRowIndexMap() {
			return this.rowIndexes;
		}

		@Override
		public boolean hasBeenRead() {
			return this.hasBeenRead;
		}

		@Override
		public boolean isUnknownKeyRead() {
			return this.unknownKeyRead;
		}

		@Override
		public boolean hasValueKey() {
			return this.valueKey.isDefined();
		}

		@Override
		public MiOpt<MiKeyValues> getValueKeyOpt() {
			return this.valueKey;
		}
	}
}
