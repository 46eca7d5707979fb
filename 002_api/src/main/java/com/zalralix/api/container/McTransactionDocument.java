/*
 * Wraps another container transaction and holds back file-created callbacks, queued per thread,
 * until the wrapped transaction commits or rolls back. addTransactionControlledDocument sorts each
 * callback into one of two thread-local lists by its retention mode, and start clears both lists.
 * Commit and rollback delegate first and then release whatever is left through
 * applyDelayedCallbacks. A rollback drops the DISCARD_ON_ROLLBACK callbacks first, while a failed
 * commit or a failed rollback drops all of them. fatalExceptionOccured empties both lists without
 * calling any handler.
 */
package com.zalralix.api.container;

import com.zalralix.api.callbacks.MeDocumentRetention;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McTransactionDocument implements MiContainerTransaction {

	private final static Logger logger = LoggerFactory.getLogger(McTransactionDocument.class);

	/**
	 * Static ThreadLocals, so the queues are shared by every instance on one thread; callbacks
	 * queued on a thread are released only by a commit or rollback run on that same thread.
	 */
	private static final ThreadLocal<List<DelayedFileCreatedCallback>> THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR =
			ThreadLocal.withInitial(ArrayList::new);
	private static final ThreadLocal<List<DelayedFileCreatedCallback>> THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR =
			ThreadLocal.withInitial(ArrayList::new);

	private final MiContainerTransaction transaction;

	private McTransactionDocument(final MiContainerTransaction transaction) {
		this.transaction = transaction;
	}

	public static MiContainerTransaction createTransactionDocumentManager(final MiContainerTransaction containerTransaction) {
		return new McTransactionDocument(containerTransaction);
	}

	/**
	 * Drops the queued callbacks of the current thread without invoking them; the debug count is
	 * read before clearing, e.g. 2 kept plus 3 discard logs 5.
	 */
	public static void fatalExceptionOccured() {
		if (logger.isDebugEnabled()) {
			logger.debug("Fatal exception occured, discarding {} documents.", THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().size() + THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().size());
		}
		THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().clear();
		THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().clear();
	}

	public static void addTransactionControlledDocument(final MiCallbackHandler cbHandler, final MiCallbackMethod.MiFileCreatedCallback callback)
			throws RemoteException,
			Exception {
		final MeDocumentRetention documentRetention = callback.getDocumentRetention();
		if (logger.isDebugEnabled()) {
			logger.debug("Delaying file created callback event for fileresource '{}' with document retention mode '{}' for callback handler '{}'.", callback.getFileResource().getName().asString(), callback.getDocumentRetention(), cbHandler.getClass());
		}
		// A retention mode other than these two hits the default branch and is not queued, so this
		// class never passes that callback to the handler.
		switch (documentRetention) {
		case DISCARD_ON_ROLLBACK:
			THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().add(new DelayedFileCreatedCallback(cbHandler, callback));
			break;
		case KEEP_ON_ROLLBACK:
			THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().add(new DelayedFileCreatedCallback(cbHandler, callback));
			break;
		default:
			break;
		}
	}

	@Override
	public void start()
			throws Exception {
		// The clearing sits in finally so leftovers from an earlier transaction on this thread are
		// dropped even when the wrapped start throws.
		try {
			this.transaction.start();
		} finally {
			THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().clear();
			THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().clear();
		}
	}

	@Override
	public void commit()
			throws Exception {
		try {
			logger.debug("Comitting in document container transaction.");
			this.transaction.commit();
		} catch (final Exception e) {
			logger.debug("Commit failed in document container transaction, all files removed.");
			THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().clear();
			THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().clear();
			throw e;
		} finally {
			applyDelayedCallbacks();
		}
	}

	@Override
	public void rollback()
			throws Exception {
		// Discard files when rolling back
		THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().clear();
		// The discard list was emptied before delegating, so only KEEP_ON_ROLLBACK callbacks can
		// be released; if the wrapped rollback throws, those are cleared as well.
		try {
			logger.debug("Rolling back in document container transaction.");
			this.transaction.rollback();
		} catch (final Exception e) {
			logger.debug("Rollback failed in document container transaction, all files removed.");
			THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().clear();
			throw e;
		} finally {
			applyDelayedCallbacks();
		}
	}

	@Override
	public boolean inTrasaction() {
		return this.transaction.inTrasaction();
	}

	/**
	 * Copies the discard entries, then the kept entries, into a new list and clears both queues
	 * before returning, so a handler that queues more callbacks while being applied adds them to
	 * the emptied queues, not to the list being iterated.
	 */
	private Iterable<DelayedFileCreatedCallback> consumeDelayedCallbacks() {
		final List<DelayedFileCreatedCallback> consumed = Stream
				.concat(THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().stream(),
						THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().stream())
				.collect(Collectors.toList());
		THREAD_CREATED_FILERESOURCES_DISCARD_ON_ERROR.get().clear();
		THREAD_CREATED_FILERESOURCES_KEPT_ON_ERROR.get().clear();
		if (logger.isDebugEnabled()) {
			logger.debug("Consumed {} delayed callbacks to be released.", consumed.size());
		}
		return consumed;
	}

	private void applyDelayedCallbacks() throws Exception {
		// Callbacks run in order, discard first then kept; if one handler throws, the remaining
		// consumed callbacks are skipped and, as the queues were already cleared, they are not
		// retried.
		for (final DelayedFileCreatedCallback delayedCallback : consumeDelayedCallbacks()) {
			delayedCallback.apply();
		}
	}

	/**
	 * Pairs a handler with the callback it should receive so apply can deliver it after the
	 * transaction ends.
	 */
	private final static class DelayedFileCreatedCallback {
		final MiCallbackHandler cbHandler;
		final MiCallbackMethod.MiFileCreatedCallback callback;

		private DelayedFileCreatedCallback(final MiCallbackHandler cbHandler, final MiCallbackMethod.MiFileCreatedCallback callback) {
			this.cbHandler = cbHandler;
			this.callback = callback;
		}

		private void apply() throws Exception {
			if (logger.isDebugEnabled()) {
				logger.debug("Releasing file created callback event for fileresource '{}' with document retention mode '{}' for callback handler '{}'.", this.callback.getFileResource().getName().asString(), this.callback.getDocumentRetention(), this.cbHandler.getClass());
			}
			this.cbHandler.handleCallback(this.callback);
		}
	}

}
