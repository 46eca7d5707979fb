/*
 * Runs each container operation against a container chainer: it checks the container is open,
 * builds a "pre" container value for the pane, derives context and event data from it, and passes
 * that data to the chainer's matching origin call. Open and close calls nest through an
 * unclosed-open counter kept on the chainer, so only the outermost open and close reach the origin
 * and close the executors. The pre value comes from the pane's current data partition, then from
 * restore data, then from an optional fresh re-read, in that order. After create, update, delete,
 * action, print and move, the result may be replaced by a full re-read when the chainer reports a
 * full refresh. An exception that is not an McApplicationErrorException marks the transaction
 * document fatal before it is rethrown.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.McNavigationFailedException;
import com.zalralix.api.container.McContainerRestriction;
import com.zalralix.api.container.McContainerRestrictions;
import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.McTransactionDocument;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerPaneContext;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.internal.MiBaseContainerExecutorInternal;
import com.zalralix.api.container.internal.MiContainerExecutorInternal;
import com.zalralix.api.container.launcher.MiContainerSeeder;
import com.zalralix.api.container.launcher.exception.McApplicationErrorException;
import com.zalralix.api.container.launcher.internal.MiContainerUpdater;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.panevalue.McActionStateMap;
import com.zalralix.api.data.panevalue.MePaneState;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.events.McContainerContextData;
import com.zalralix.api.events.McContainerEventData;
import com.zalralix.api.events.MiContainerContextData;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.query.MiQueryExpression;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.McReadTypeRestriction;
import com.zalralix.api.restrictions.McTableRowKeyRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The seeder holds no operation state of its own; the open counter, event id, pane name and
 * refresh flags all live on the chainer.
 */
final public class McGenericContainerSeeder extends McAnonymousContainer implements MiContainerRunnerSeeder {

	private final Logger logger = LoggerFactory.getLogger(getClass().getName());

	/**
	 * Target of every origin call, and the owner of the shared open counter and the full-refresh
	 * request that the operations read and change.
	 */
	private final McContainerChainer containerChainer;

	/**
	 * Takes the worker and optional pane from the chainer, so getContainerPaneOpt here returns the
	 * same pane the chainer works on.
	 */
	McGenericContainerSeeder(final McContainerChainer aContainerRunner) {
		super(aContainerRunner.getContainerWorker(), aContainerRunner.getContainerPaneOpt());
		this.containerChainer = aContainerRunner;
	}

	@Override
	public MiContainerRunnerSeeder seed(final MiContainerPane containerPane) {
		// Re-seeding goes through the chainer; handleRefreshRequest relies on this to get a fresh
		// seeder for its follow-up read.
		return containerChainer.seed(containerPane);
	}

	@Override
	public MiContainerRunnerSeeder seed() {
		return containerChainer.seed();
	}


	/**
	 * Trace output is only formatted when trace logging is on, so the open and close checks cost
	 * nothing otherwise.
	 */
	private void traceSeed(final String action, final String paneName, final int count) {
		if (logger.isTraceEnabled()) {
			logger.trace("    seed {}({}) {}", action, count, paneName);
		}
	}

	private void traceSeed(final String event, final MiContainerName name, final int count) {
		traceSeed(event, name.asString(), count);
	}

	private void logSeed(final String action, final String name) {
		if (logger.isDebugEnabled()) {
			logger.debug("    seed {}() {}", action, name);
		}
	}

	private void logSeed(final String event, final MiContainerName name) {
		logSeed(event, name.asString());
	}

	private void logSeed(final String event, final MiContainerPane containerPane, final String id) {
		if (logger.isDebugEnabled()) {
			logger.debug("    seed {}({}) {}", event, id, containerPane.getPaneName().asString());
		}
	}

	/**
	 * The debug check comes first, so the chainer's event id is only looked up when the message
	 * will actually be written.
	 */
	private void logSeed(final MiContainerPane containerPane, final String id) {
		if (logger.isDebugEnabled()) {
			logSeed(
				containerChainer.getEventId().name(),
				containerPane,
				id);
		}
	}

	private void logSeed(final MiContainerPane containerPane) {
		if (logger.isDebugEnabled()) {
			logSeed(
				containerChainer.getEventId().name(),
				containerPane.getPaneName().asString());
		}
	}

	/**
	 * The chainer's counter must be above zero. For example, two seedOpen calls followed by one
	 * seedClose leave it at 1, so operations are still allowed; one more seedClose brings it to 0
	 * and makes the next operation throw with the event name and top container name.
	 */
	private void checkOpenState() {
		// Sanity, confirm that operation is only performed on 'open'
		// containers
		if (!(containerChainer.getUnclosedOpenCalls() > 0)) {
			throw McError.create(containerChainer.getEventId().name() + "-call is done on container: '" + getTopContainerName().asString() + "' which is not opened");
		}
	}

	/**
	 * Only the outermost open reaches the origin: with the counter at 0, originOpen runs and the
	 * counter becomes 1. A second nested open just raises the counter to 2.
	 */
	@Override
	public void seedOpen() throws Exception {
		final int unclosedOpenCalls = containerChainer.getUnclosedOpenCalls();
		traceSeed("open check", getTopContainerName(), unclosedOpenCalls);
		if (unclosedOpenCalls == 0) {
			logSeed("open", getTopContainerName());
			containerChainer.originOpen();
		}
		// The increment comes after originOpen, so if originOpen throws, the counter stays at 0
		// and the next seedOpen tries to open again.
		containerChainer.incUnclosedOpenCalls();
	}

	@Override
	public void seedClose() throws Exception {
		// The decrement comes first, so the value tested below is the count left after this close.
		// Closing from 1 gives 0 and triggers the real close.
		final int unclosedOpenCalls = containerChainer.decUnclosedOpenCalls();
		if (unclosedOpenCalls == 0) {
			// Executors are auto-closed before originClose runs, while the container is still open
			// at the origin.
			containerChainer.autoCloseExecutors();
		}
		traceSeed("close check", getTopContainerName(), unclosedOpenCalls);
		if (unclosedOpenCalls == 0) {
			logSeed("close", getTopContainerName());
			containerChainer.originClose();
		}
		// A close without a matching open drives the count below zero. originClose is skipped in
		// that case because the count is not 0, and the chainer normalizes the counter.
		if (unclosedOpenCalls < 0) {
			containerChainer.normalizeUnclosedOpenCalls();
		}
	}

	/**
	 * Like specify and access, this only logs and delegates to the chainer. It does not require an
	 * open container.
	 */
	@Override
	public MiContainerTransactionHandler seedDefineTransaction() throws Exception {
		logSeed("defineTransaction", getTopContainerName().asString());
		return containerChainer.originDefineTransaction();
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		logSeed("defineSpec", getTopContainerName().asString());
		return containerChainer.originDefineSpec();
	}

	@Override
	public MiContainerAccess access() throws Exception {
		logSeed("defineAccess", getTopContainerName().asString());
		return containerChainer.originDefineAccess();
	}

	/**
	 * Every data operation below calls this first, so each one assumes the seeder was built with a
	 * pane present in getContainerPaneOpt.
	 */
	private MiContainerPane getContainerPane() {
		return getContainerPaneOpt().get();
	}

	/**
	 * Returns the same exception so callers can write "throw handleException(e)". Application
	 * errors pass through without marking the transaction document fatal.
	 */
	private Exception handleException(final Exception e) {
		if (!(e instanceof McApplicationErrorException)) {
			McTransactionDocument.fatalExceptionOccured();
		}
		return e;
	}

	/**
	 * The pre value is built without a restriction and without re-read, so it comes only from the
	 * pane's data partition or its restore data, and may be empty. Key and row number still come
	 * from the caller's restriction.
	 */
	@Override
	public MiContainerValue initialize(final MiOpt<MiContainerRestriction> restriction, final MiParameters parameters) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane);
			// With re-read off and no restriction, this cannot open a second container; an empty
			// result only gives NO_CONTEXT below.
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, McOpt.<MiContainerRestriction>none(), false);

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());

			final MiContainerEventData.MiInitialize eventData = McContainerEventData.initData(
				contextData,
				McContainerRestrictions.resolveKey(containerPane, restriction),
				McContainerRestrictions.resolveRowNumber(restriction));
			return containerChainer.originInitialize(containerPane, eventData, parameters);
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * Create reads no fresh data for its pre value. It takes the current record of the chainer's
	 * pane as the starting record, then calls originCreate, and afterwards refreshes card panes by
	 * the new record's key and other panes by their previous restriction.
	 */
	@Override
	public MiContainerValue create(
			final MiOpt<MiContainerRestriction> restriction,
			final MiRecordValue newValues,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane);
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, restriction, false);
			// The pre value must already hold a current record for the chainer's pane; that record
			// goes into the event together with the new field values.
			final MiRecordValue createRecord = preContainerValue.getPaneValue(containerChainer.getPaneName()).getCurrentRecord().get();

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());

			final MiContainerEventData.MiCreate eventData = McContainerEventData.createData(
				createRecord,
				newValues.getValues(),
				contextData,
				McContainerRestrictions.resolveKey(containerPane, restriction));
			MiContainerValue value = containerChainer.originCreate(containerPane, eventData, parameters);

			// On a card pane, the refresh is restricted to the record the create returned, using
			// only its key fields.
			if (containerPane.getPaneName().isPaneType(MePaneType.CARD)) {
				final MiOpt<MiPaneValue> initPaneValueOpt = preContainerValue.getPaneValueOpt(containerPane.getPaneName());
				if (initPaneValueOpt.isDefined() && value.getPaneValueOpt(containerPane.getPaneName()).isDefined()) {
					// Key fields come from the pre pane's record spec, not from the returned
					// value, so the refresh key matches the pane's definition.
					final MiSet<MiKey> keyFields = initPaneValueOpt.get().getRecordSpec().getKeyFields();
					final MiOpt<MiRecordValue> currentRecordOpt = value.getPaneValue(containerPane.getPaneName()).getCurrentRecord();

					// If we have a new non-empty record
					if (currentRecordOpt.isDefined()) {
						// For example, with key fields {id} and a returned record {id=7, name=x},
						// the refresh restriction is just {id=7}.
						value = handleRefreshRequest(
							containerPane,
							McContainerRestriction.create(currentRecordOpt.get().asDataValuesCopy(keyFields)),
							value,
							containerUpdater);
					}
				}
			} else {
				// Refresh a table in a found set after create
				final MiOpt<MiRestriction> previousRestriction = containerPane.getPreviousRestriction();
				// On a table or other non-card pane, a refresh only happens when the pane was
				// previously restricted, for example by an earlier search. That same restriction
				// drives the re-read.
				if (previousRestriction.isDefined()) {
					// If the create operation returned nothing, fake a valid empty result
					if (value.getPaneValueOpt(containerPane.getPaneName()).isNone()) {
						final MiOpt<MiPaneValue> initPaneValueOpt = preContainerValue.getPaneValueOpt(containerPane.getPaneName());
						if (initPaneValueOpt.isDefined()) {
							final MiPaneValue.MiBuilder<?, ? extends MiPaneValue> builder = initPaneValueOpt.get().getBuilder();
							builder.setPaneState(MePaneState.EXIST);
							builder.setActions(McActionStateMap.empty());
							final MiMap<MiPaneName, MiPaneValue> fakeEmptyResponse = McTypeSafe.createLinkedHashMap();
							fakeEmptyResponse.putTS(initPaneValueOpt.get().getPaneName(), builder.build());
							value.merge(McContainerValue.create(fakeEmptyResponse));
							// This is called before handleRefreshRequest, which only re-reads when
							// the chainer reports a full refresh requested.
							containerChainer.fullRefresh();
						}
					}
					// Now handle current refresh request
					value = handleRefreshRequest(containerPane, McContainerRestriction.create(previousRestriction.get()), value, containerUpdater);
				}
			}

			return value;
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * Read does no refresh. It resolves the query, filter fields and key from the restriction up
	 * front, and builds its pre value from the restriction without re-read, only to supply context
	 * data.
	 */
	@Override
	public MiContainerValue read(final MiContainerRestriction restriction, final MiParameters parameters) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane);
			final MiOpt<MiQuery> filterRestriction = McContainerRestrictions.resolveQuery(containerPane, restriction);
			final MiList<MiKey> filterFields = McContainerRestrictions.resolveFilterFields(containerPane, restriction);
			final MiOpt<MiKeyValues> key = McContainerRestrictions.resolveKey(containerPane, restriction);
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, McOpt.opt(restriction), false);

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());
			// The restriction's output properties travel as an option, so a read event can carry
			// none.
			final MiOpt<MiContainerRestriction.MiRestrictionProperties> outputPropertiesOpt = McOpt.opt(restriction.getProperties());

			final MiContainerEventData.MiRead eventData = McContainerEventData.readData(
				outputPropertiesOpt,
				contextData,
				key,
				filterRestriction,
				filterFields);
			return containerChainer.originRead(containerPane, eventData, parameters);
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * Update allows re-read, so when the pane has no partition value and no usable restore data,
	 * the restricted row is read fresh to supply the record being updated.
	 */
	@Override
	public MiContainerValue update(
			final MiContainerRestriction restriction,
			final MiRecordValue newValues,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane);
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, McOpt.opt(restriction), true);
			// If even the re-read yields no current record for the chainer's pane, this get is
			// where the operation fails.
			final MiRecordValue updateRecord = preContainerValue.getPaneValue(containerChainer.getPaneName()).getCurrentRecord().get();

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());

			final MiContainerEventData.MiUpdate eventData = McContainerEventData.updateData(
				updateRecord,
				newValues.getValues(),
				contextData,
				McContainerRestrictions.resolveKey(containerPane, restriction),
				McContainerRestrictions.resolveRowNumber(restriction));
			MiContainerValue value = containerChainer.originUpdate(containerPane, eventData, parameters);

			// The refresh uses the same restriction as the update; it only re-reads when the
			// chainer reports a full refresh requested.
			value = handleRefreshRequest(containerPane, restriction, value, containerUpdater);

			return value;
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * Follows the same pattern as update: a pre value with re-read allowed, the current record as
	 * the delete target, originDelete, then a conditional refresh with the same restriction.
	 */
	@Override
	public MiContainerValue delete(final MiContainerRestriction restriction, final MiParameters parameters, final MiContainerUpdater containerUpdater) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane);
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, McOpt.opt(restriction), true);
			final MiRecordValue deleteRecord = preContainerValue.getPaneValue(containerChainer.getPaneName()).getCurrentRecord().get();

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());

			final MiContainerEventData.MiDelete eventData = McContainerEventData.deleteData(
				deleteRecord,
				contextData,
				McContainerRestrictions.resolveKey(containerPane, restriction),
				McContainerRestrictions.resolveRowNumber(restriction));
			MiContainerValue value = containerChainer.originDelete(containerPane, eventData, parameters);

			value = handleRefreshRequest(containerPane, restriction, value, containerUpdater);

			return value;
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * Unlike update, action tolerates a pre pane value without a current record, but only for the
	 * recalculate and recalculate_all actions.
	 */
	@Override
	public MiContainerValue action(final MiKey actionModelName, final MiContainerRestriction restriction, final MiParameters parameters, final MiContainerUpdater containerUpdater) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane, actionModelName.asString());
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, McOpt.opt(restriction), true);
			// The pre pane value must exist for the chainer's pane even when it holds no current
			// record.
			final MiPaneValue prePaneValue = preContainerValue.getPaneValue(containerChainer.getPaneName());

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());

			MiRecordValue actionRecord;
			if (prePaneValue.getCurrentRecord().isDefined()) {
				actionRecord = preContainerValue.getPaneValue(containerChainer.getPaneName()).getCurrentRecord().get();
			} else {
				// Any other action name with no current record fails this assertion with "Cannot
				// run action without data". The two recalculate actions get an empty record
				// instead.
				McAssert.assertTrue(
					actionModelName.equalsTS(McKey.key("recalculate")) || actionModelName.equalsTS(McKey.key("recalculate_all")),
					"Cannot run action without data",
					actionModelName);
				actionRecord = new McRecordValue(McDataValueMap.create());
			}

			final MiContainerEventData.MiAction eventData = McContainerEventData.actionData(
				actionRecord,
				contextData,
				McContainerRestrictions.resolveKey(containerPane, restriction),
				McContainerRestrictions.resolveRowNumber(restriction));
			MiContainerValue value = containerChainer.originAction(containerPane, eventData, actionModelName, parameters);

			value = handleRefreshRequest(containerPane, restriction, value, containerUpdater);

			return value;
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * Print follows the update pattern: a pre value with re-read allowed, the current record as
	 * the print record, originPrint, then a conditional refresh.
	 */
	@Override
	public MiContainerValue print(final MiContainerRestriction restriction, final MiParameters parameters, final MiContainerUpdater containerUpdater) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane);
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, McOpt.opt(restriction), true);
			final MiRecordValue printRecord = preContainerValue.getPaneValue(containerChainer.getPaneName()).getCurrentRecord().get();

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());

			final MiContainerEventData.MiPrint eventData = McContainerEventData.printData(
				printRecord,
				contextData,
				McContainerRestrictions.resolveKey(containerPane, restriction),
				McContainerRestrictions.resolveRowNumber(restriction));
			MiContainerValue value = containerChainer.originPrint(containerPane, eventData, parameters);

			value = handleRefreshRequest(containerPane, restriction, value, containerUpdater);

			return value;
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * The pre value and key come from the source restriction, row numbers from both source and
	 * target, and the refresh uses the target restriction, so a refreshed view is positioned at
	 * the destination.
	 */
	@Override
	public MiContainerValue move(
			final MeMoveOperation op,
			final MiContainerRestriction sourceRestriction,
			final MiContainerRestriction targetRestriction,
			final MiParameters parameters,
			final MiContainerUpdater containerUpdater) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane, op.name());
			final MiContainerValue preContainerValue = getPreContainerValue(containerPane, McOpt.opt(sourceRestriction), true);
			final MiRecordValue moveRecord = preContainerValue.getPaneValue(containerChainer.getPaneName()).getCurrentRecord().get();

			final MiContainerContextData contextData = getContextData(preContainerValue, containerPane.getPaneName());

			final MiContainerEventData.MiMove eventData = McContainerEventData.moveData(
				moveRecord,
				contextData,
				McContainerRestrictions.resolveKey(containerPane, sourceRestriction),
				McContainerRestrictions.resolveRowNumber(sourceRestriction),
				McContainerRestrictions.resolveRowNumber(targetRestriction));
			MiContainerValue value = containerChainer.originMove(containerPane, eventData, op, parameters);

			value = handleRefreshRequest(containerPane, targetRestriction, value, containerUpdater);

			return value;
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * The returned restriction is not built from originRestrict's result. It joins the caller's
	 * base restriction with the query expression taken from the event data after originRestrict
	 * has run.
	 */
	@Override
	public MiContainerRestriction restrict(final MiContainerRestriction baseRestriction, final MiKey foreignKeyName, final MiRecordValue restrictionData, final MiParameters parameters) throws Exception {
		try {
			final MiContainerPane containerPane = getContainerPane();
			checkOpenState();
			logSeed(containerPane);

			final MiContainerEventData.MiRestrict eventData = McContainerEventData.restrictData(foreignKeyName, restrictionData);
			containerChainer.originRestrict(containerPane, eventData, parameters);
			return join(baseRestriction, eventData);
		} catch (final Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * The base restriction must wrap an McQueryRestriction, or the assertion fails with its class
	 * name. The joined query keeps the base restriction's field names.
	 */
	private MiContainerRestriction join(final MiContainerRestriction baseRestriction, final MiContainerEventData.MiRestrict eventData) {
		McAssert.assertTrue(
			baseRestriction.getRestriction() instanceof McQueryRestriction,
			"Base restriction was of unexpected type: {}",
			baseRestriction.getClass().getName());

		// The expression is read here, after originRestrict has had the event data.
		final MiQueryExpression restrictionExpression = eventData.getQueryExpressionAdmission().toQueryExpression();

		final McQueryRestriction baseSearchQueryRestriction = (McQueryRestriction)baseRestriction.getRestriction();

		final MiQuery joinedSearchRestriction = baseSearchQueryRestriction
				.getQuery()
				.joinWith(McQuery.create(restrictionExpression));

		return McContainerRestriction.create(new McQueryRestriction(joinedSearchRestriction, baseSearchQueryRestriction.getFieldNames()));
	}

	/**
	 * Context comes from the pre value's entry for the event pane. An empty pre value, as
	 * initialize or read may get, yields NO_CONTEXT.
	 */
	private MiContainerContextData getContextData(final MiContainerValue preContainerValue, final MiPaneName eventPaneName) {
		final MiOpt<MiPaneValue> optPreEventPane = preContainerValue.getPaneValues().getOptTS(eventPaneName);
		if (optPreEventPane.isDefined()) {
			return optPreEventPane.get().getContextData();
		}

		return McContainerContextData.NO_CONTEXT;
	}

	/**
	 * Uses three sources in order and returns the first that gives data: the pane's current
	 * partition value together with its with-bound panes, then restore data that holds rows for
	 * this pane, then, only when attemptReRead is true and a restriction is given, a fresh read in
	 * a separate container. If none applies, it returns EMPTY.
	 */
	private MiContainerValue getPreContainerValue(final MiContainerPane containerPane,
												  final MiOpt<MiContainerRestriction> restriction,
												  final boolean attemptReRead) throws Exception {
		final MiOpt<MiPaneValue> updatedPaneValue = containerPane.getDataPartitionValue().getPaneValue();
		if (updatedPaneValue.isDefined()) {
			// The event pane is put in first, and the containsKey check stops a with-bound pane of
			// the same name from overwriting it.
			final MiMap<MiPaneName, MiPaneValue> currentPaneValueMap = McTypeSafe.createHashMap();
			currentPaneValueMap.putTS(containerPane.getPaneName(), updatedPaneValue.get());
			// We may have values from with bound panes
			final MiCollection<MiContainerPaneContext> withBoundPanes = containerPane.getWithBoundPanes();
			for (final MiContainerPaneContext withBoundPane : withBoundPanes) {
				final MiPaneName paneName = withBoundPane.getPaneName();
				if (!currentPaneValueMap.containsKeyTS(paneName)) {
					// With-bound panes without a partition value are simply left out of the map.
					final MiOpt<MiPaneValue> withBoundPaneValue = withBoundPane.getDataPartitionValue().getPaneValue();
					if (withBoundPaneValue.isDefined()) {
						currentPaneValueMap.putTS(paneName, withBoundPaneValue.get());
					}
				}
			}
			return McContainerValue.create(currentPaneValueMap);
		}

		// Restore data is used only when it has at least one row and its pane name equals this
		// pane's name; otherwise the code falls through to the re-read step.
		final MiOpt<MiRestoreData> restoreData = containerPane.getRestoreData();
		if (restoreData.isDefined()) {
			final MiOpt<MiPaneValue> restoredPaneValue = restoreData.get().asPaneValue();

			MiContainerValue restoredValue = McContainerValue.EMPTY;

			// Only use restored data that holds rows for this pane
			if (restoredPaneValue.isDefined()
				&& restoredPaneValue.get().getRowCount() > 0) {
				final MiMap<MiPaneName, MiPaneValue> restoredPaneValues = McTypeSafe.createHashMap();
				if (containerPane.getPaneName().equalsTS(restoredPaneValue.get().getPaneName())) {
					restoredPaneValues.putTS(containerPane.getPaneName(), restoredPaneValue.get());
					restoredValue = McContainerValue.create(restoredPaneValues);
				}
			}

			if (restoredValue.getPaneValues().isEmpty() == false) {
				return restoredValue;
			}
		}

		// Only McReadTypeRestriction and McKeyValuesRestriction are supported, after unwrapping a
		// table-row key restriction to its base pane restriction; any other type throws. A
		// read-type restriction re-reads without a key through restrictBySome.
		if (attemptReRead && restriction.isDefined()) {
			MiRestriction paneRestriction = restriction.get().getRestriction();

			if (paneRestriction instanceof McTableRowKeyRestriction) {
				paneRestriction = ((McTableRowKeyRestriction)paneRestriction).getBasePaneRestriction().get();
			}

			final MiOpt<MiKeyValues> keyValues;
			if (paneRestriction instanceof McReadTypeRestriction) {
				keyValues = McOpt.none();
			} else if (paneRestriction instanceof McKeyValuesRestriction) {
				keyValues = McOpt.opt(((McKeyValuesRestriction)paneRestriction).getKeyValues());
			} else {
				throw McError.create("Unsupported restriction for operation with re-read");
			}

			// A separate container for the same top container is opened on this pane with the
			// chainer. try-with-resources closes it even when the re-read throws.
			final MiContainerExecutorInternal.MiProviderInternal reReadContainerProvider = createContainer(getTopContainerName());
			try (MiContainerExecutorInternal reReadContainer = reReadContainerProvider.open(containerPane.getPaneName(), containerChainer)) {
				if (keyValues.isDefined()) {
					reReadContainer.control().restrictBy(keyValues.get());
				} else {
					reReadContainer.control().restrictBySome();
				}
				reReadContainer.reread();
				final MiContainerValue reReadContainerValue = McContainerValue.create();
				// When the re-read container holds no pane value, the returned value is empty
				// rather than EMPTY, and callers then find no current record.
				if (reReadContainer.getPaneValueOpt().isDefined()) {
					reReadContainerValue.getPaneValues().putTS(
						containerPane.getPaneName(),
						((MiBaseContainerExecutorInternal.MiInformationInternal)reReadContainer).getPaneValue());
				}
				return reReadContainerValue;
			}
		}
		return McContainerValue.EMPTY;
	}

	/**
	 * Does nothing unless the chainer reports a full refresh requested. It first passes the
	 * service result to the updater, then re-seeds and reads again, and the read result replaces
	 * the service result. A McNavigationFailedException during that read yields an empty container
	 * value instead of failing the operation.
	 */
	private MiContainerValue handleRefreshRequest(
			final MiContainerPane containerPane,
			final MiContainerRestriction restriction,
			MiContainerValue containerValue,
			final MiContainerUpdater containerUpdater) throws Exception {
		if (containerChainer.isFullRefreshRequested()) {
			try {
				// Full refresh scheduled
				// Store requested parameters for the read operation
				final MiParameters fullRefreshPars = containerChainer.getFullRefreshParameters();
				// Create a copy to pass to the re-read
				final MiParameters readPars = McParameters.createCopy(fullRefreshPars);

				// Update the pane values with what we just got in this service call
				containerUpdater.updateContainer(containerValue);

				if (logger.isDebugEnabled()) {
					logger.debug("Full refresh requested on {}.{}", getTopContainerName(), containerChainer.getPaneName());
				}

				// The re-read goes through a fresh seed of the same pane, so it runs a full read
				// operation, including its open check.
				final MiContainerSeeder reSeededContainer = seed(containerPane);

				final MiOpt<MiRestriction> previousRestriction = containerPane.getPreviousRestriction();

				// On a filter pane with a previous restriction, the previous restriction is
				// re-read unless the incoming restriction is itself a query search, which is
				// re-read as given.
				if (containerPane.getPaneName().isPaneType(MePaneType.FILTER) && previousRestriction.isDefined() && !(restriction.getRestriction() instanceof McQueryRestriction)) {
					// On a filter pane, re-read with the previous restriction unless this was a search
					final MiContainerRestriction reReadRestriction = McContainerRestriction.create(previousRestriction.get());
					containerValue = reSeededContainer.read(reReadRestriction, readPars);
				} else {
					// Use the same restriction as the input service, but for a table row
					// restriction use its base restriction
					final MiRestriction underlyingRestriction = restriction.getRestriction();

					// A table-row key restriction is replaced by its base pane restriction, so the
					// whole parent set is re-read rather than a single row.
					if (underlyingRestriction instanceof McTableRowKeyRestriction) {
						// Pick parent restriction...
						containerValue = reSeededContainer.read(McContainerRestriction.create(((McTableRowKeyRestriction)underlyingRestriction).getBasePaneRestriction().get()), readPars);
					} else {
						containerValue = reSeededContainer.read(restriction, readPars);
					}

				}

			} catch (final McNavigationFailedException e) {
				// Failed navigation while re-reading... return empty state!
				containerValue = McContainerValue.create();
			}
		}
		return containerValue;
	}

	/**
	 * Shows the wrapped chainer, since the seeder's behavior depends on it.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerRunner: ['").append(containerChainer).append("']");
		return sb.toString();
	}
}
