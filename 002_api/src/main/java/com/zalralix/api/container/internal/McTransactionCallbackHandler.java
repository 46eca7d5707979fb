/*
 * Wraps a container transaction so that, once start, commit or rollback returns or throws, every
 * callback registered on the current thread is run and the thread's registry is emptied. Callers
 * register consumers per callback handler with add. end runs the most recently added consumer of
 * one handler, and endAll runs all of them. The registry is a per-thread map from handler to its
 * consumer list, so registrations made on one thread are never seen or ended from another.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.container.MiContainerTransaction;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

/**
 * Transaction callback handler <br>
 * <br>
 * Handles callbacks for progress bars and action executor callbacks...
 */
public final class McTransactionCallbackHandler implements MiContainerTransaction {

	/**
	 * Like a consumer but allowed to throw checked exceptions, which propagate out of end and
	 * endAll.
	 */
	@FunctionalInterface
	public interface MiConsumer<T> {
		void apply(T t) throws Exception;
	}

	/*
	 * Thread map that contains map of instances of {@link MiCallbackHandler}s
	 * and a list of consumers of progress bars and other interactions (i.e.
	 * lists of consumers to call for each instance of {@link MiCallbackHandler}s)
	 */
	private final static ThreadLocal<MiMap<MiCallbackHandler, MiList<MiConsumer<MiCallbackHandler>>>> threadCallbackHandlerList =
			ThreadLocal.withInitial(() -> McTypeSafe.hashMap());

	/**
	 * Creates a new Transaction Call Back Handler
	 *
	 * @param containerTransaction - the transaction to wrap
	 * @return new MiContainerTransaction
	 */
	public static MiContainerTransaction createTransactionCallbackManager(final MiContainerTransaction containerTransaction) {
		return new McTransactionCallbackHandler(containerTransaction);
	}

	private final MiContainerTransaction transaction;

	private McTransactionCallbackHandler(final MiContainerTransaction transaction) {
		super();
		this.transaction = transaction;
	}

	@Override
	public void start() throws Exception {
		try {
			transaction.start();
		} finally {
			// Runs in finally, so even a failing wrapped call leaves no registrations behind for
			// this thread.
			endAllProgress();
		}
	}

	@Override
	public void commit() throws Exception {
		try {
			transaction.commit();
		} finally {
			endAllProgress();
		}
	}

	@Override
	public void rollback() throws Exception {
		try {
			transaction.rollback();
		} finally {
			endAllProgress();
		}
	}

	@Override
	public boolean inTrasaction() {
		return transaction.inTrasaction();
	}

	private static void endAllProgress() {
		final MiMap<MiCallbackHandler, MiList<MiConsumer<MiCallbackHandler>>> map = threadCallbackHandlerList.get();
		// An exception from a consumer stops the loop in endAll and skips the consumers after it,
		// but the finally clear still drops them, so the next transaction step starts with an
		// empty registry.
		try {
			endAll();
		} catch (final Exception e) {
			// Failures while ending callbacks are ignored; the map is cleared regardless
		} finally {
			map.clear();
		}
	}

	public static void add(final MiCallbackHandler callbackHandler, final MiConsumer<MiCallbackHandler> method) {
		final MiMap<MiCallbackHandler, MiList<MiConsumer<MiCallbackHandler>>> map = threadCallbackHandlerList.get();
		final MiList<MiConsumer<MiCallbackHandler>> methodList = map.getElsePutTS(callbackHandler, McTypeSafe.arrayList());
		methodList.add(method);
	}

	public static void endAll() throws Exception {
		final MiMap<MiCallbackHandler, MiList<MiConsumer<MiCallbackHandler>>> map = threadCallbackHandlerList.get();
		// Iterates over a copy of the keys because end removes each handler from the map during
		// the loop.
		final MiSet<MiCallbackHandler> setCopy = McTypeSafe.hashSet(map.keySet());
		for (final MiCallbackHandler cbh : setCopy) {
			final MiList<MiConsumer<MiCallbackHandler>> methodList = map.getTS(cbh);
			end(cbh, methodList);
		}
	}

	private static void end(final MiCallbackHandler cbh, final MiList<MiConsumer<MiCallbackHandler>> methodList) throws Exception {
		final MiMap<MiCallbackHandler, MiList<MiConsumer<MiCallbackHandler>>> map = threadCallbackHandlerList.get();
		for (final MiConsumer<MiCallbackHandler> method : methodList) {
			end(cbh, method);
		}
		map.removeTS(cbh);
	}

	public static void end(final MiCallbackHandler cbh) throws Exception {
		final MiMap<MiCallbackHandler, MiList<MiConsumer<MiCallbackHandler>>> map = threadCallbackHandlerList.get();
		// Pops the last-added consumer, so one handler's consumers end in reverse order: after
		// add(h, a) and add(h, b), the first end(h) runs b and leaves [a], and the second runs a
		// and removes h because size was 1. An unregistered handler gets the fallback list, whose
		// size is zero, so nothing runs.
		final MiList<MiConsumer<MiCallbackHandler>> methodList = map.getElseTS(cbh, McTypeSafe.emptyList());
		final int size = methodList.size();
		if (size > 0) {
			final MiConsumer<MiCallbackHandler> method = methodList.remove(size - 1);
			end(cbh, method);
			if (size == 1) {
				map.removeTS(cbh);
			}
		}
	}

	private static void end(final MiCallbackHandler cbh, final MiConsumer<MiCallbackHandler> method) throws Exception {
		method.apply(cbh);

	}
}
