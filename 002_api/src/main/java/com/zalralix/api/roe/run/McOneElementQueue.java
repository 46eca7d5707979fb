package com.zalralix.api.roe.run;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Helper class used to exchange a one element between two threads.
 */
public class McOneElementQueue<T> extends McRoeBase {

	/**
	 * Guards element; every read and the single write happen while holding it, so waiting threads
	 * see the stored value.
	 */
	private final Object elementLock = new Object();
	private MiOpt<T> element;

	public McOneElementQueue() {
		element = McOpt.none();
	}

	/**
	 * Will block until an element is available
	 */
	public T poll() throws InterruptedException {
		synchronized (elementLock) {
			if (element.isDefined()) {
				return element.get();
			}

			// Re-checks after each wakeup, since wait can return without a notify.
			while (!element.isDefined()) {
				elementLock.wait();
			}
			return element.get();
		}
	}

	/**
	 * Will block until an element is available or the timeout elapses.
	 * @throws TimeoutException if the timeout elapses
	 */
	public T poll(long timeout, TimeUnit timeUnit) throws TimeoutException, InterruptedException {
		synchronized (elementLock) {
			if (element.isDefined()) {
				return element.get();
			}

			long remainingNanos = timeUnit.toNanos(timeout);
			final long deadline = System.nanoTime() + remainingNanos;
			while (!element.isDefined()) {
				if (remainingNanos <= 0) {
					throw new TimeoutException("'poll' timed out");
				}
				TimeUnit.NANOSECONDS.timedWait(elementLock, remainingNanos);
				remainingNanos = deadline - System.nanoTime();
			}
			return element.get();
		}
	}

	/**
	 * The offered element is stored only if no element has been stored yet; otherwise it is dropped.
	 */
	public void offer(T offeredElement) {
		synchronized (elementLock) {
			// Only the first offer is kept and element is never cleared, so every later poll
			// returns that same element.
			if (!element.isDefined()) {
				element = McOpt.opt(offeredElement);
				elementLock.notifyAll();
			}
		}
	}

}
