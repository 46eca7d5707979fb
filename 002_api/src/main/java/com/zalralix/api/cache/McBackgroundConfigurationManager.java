/*
 * Keeps a cached copy of client configuration data fresh by polling a wrapped update manager on
 * one background thread. start loads the first value synchronously and submits the updater. Each
 * updater run fetches, reschedules itself and stores the result in the volatile
 * currentConfigurationData. It stops rescheduling once no reader has called
 * getCurrentConfiguration within the suspend delay. A reader that finds null waits a bounded time
 * on a pending or fresh future and otherwise falls back to the beginning-of-time data. Listener
 * calls pass straight to the wrapped manager.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McClientContextManager;
import com.zalralix.api.cache.McClientConfigurationStrategy.MiUpdateManager;
import com.zalralix.util.concurrent.McNamedThreadFactory;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.configuration.McSystemPropertyGetters;
import com.zalralix.util.listener.MiListener;

import java.security.PrivilegedAction;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.security.auth.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McBackgroundConfigurationManager implements MiUpdateManager {

	private static final Logger logger = LoggerFactory.getLogger(McBackgroundConfigurationManager.class);

	private final MiUpdateManager getter;
	/**
	 * Null means no value yet, or that the last background run failed or suspended; readers then
	 * trigger a fresh fetch.
	 */
	private volatile MiClientConfigurationData currentConfigurationData = null;

	private static final int DEFAULT_BACKGROUND_UPDATER_INTERVAL_SEC = 1 * 60;
	private static final int DEFAULT_BACKGROUND_UPDATER_SUSPEND_DELAY_SEC = 10 * 60;
	private static final int DEFAULT_MAXIMUM_CALLER_WAIT_TIME_SEC = 10;

	private final int backgroundUpdaterIntervalSec;
	private final int backgroundUpdaterSuspendDelaySec;
	private final int maximumCallerWaitTimeSec;

	/**
	 * Negative values select the default and zero is kept. For example, -1 becomes the default
	 * while 0 stays 0.
	 */
	private static int getConfigurationValue(final int value, final int defaultValue) {
		return (value >= 0) ? value : defaultValue;
	}

	private static int getDefaultUpdateInterval() {
		// -1 is passed as the property fallback, and any negative result becomes the 60-second
		// default.
		return getConfigurationValue(McSystemPropertyGetters.getSystemProperty(McSystemProperty.CACHE_CONFIGURATION_UPDATE_INTERVAL, -1, Integer.MAX_VALUE, -1, logger), DEFAULT_BACKGROUND_UPDATER_INTERVAL_SEC);
	}

	private static int getDefaultSuspendDelay() {
		return getConfigurationValue(McSystemPropertyGetters.getSystemProperty(McSystemProperty.CACHE_CONFIGURATION_SUSPEND_DELAY, -1, Integer.MAX_VALUE, -1, logger), DEFAULT_BACKGROUND_UPDATER_SUSPEND_DELAY_SEC);
	}

	private static int getDefaultMaxWaitTime() {
		// Returning -1 makes the constructor substitute the 10-second default.
		return -1;
	}

	public McBackgroundConfigurationManager(final MiUpdateManager getter) {
		this(getDefaultUpdateInterval(), getDefaultSuspendDelay(), getDefaultMaxWaitTime(), getter);
	}

	/**
	 * Any negative argument is replaced by its default; all three values are in seconds.
	 */
	public McBackgroundConfigurationManager(final int updateInterval, final int suspendDelay, final int maxWaitTime, final MiUpdateManager getter) {
		this.backgroundUpdaterIntervalSec = getConfigurationValue(updateInterval, DEFAULT_BACKGROUND_UPDATER_INTERVAL_SEC);
		this.backgroundUpdaterSuspendDelaySec = getConfigurationValue(suspendDelay, DEFAULT_BACKGROUND_UPDATER_SUSPEND_DELAY_SEC);
		this.maximumCallerWaitTimeSec = getConfigurationValue(maxWaitTime, DEFAULT_MAXIMUM_CALLER_WAIT_TIME_SEC);
		this.getter = getter;
	}

	@Override
	public synchronized void start() {
		this.getter.start();
		this.currentConfigurationData = getFirstConfiguration();
		scheduleNextConfiguration();
	}

	@Override
	public synchronized void stop() {
		// getAndSet empties the slot, so getNewConfiguration cannot hand out this cancelled
		// future. cancel(false) lets a running fetch finish. shutdownNow then interrupts the
		// worker and drops any queued reschedules.
		final Future<MiClientConfigurationData> future = this.backgroundUpdateFuture.getAndSet(null);
		if (future != null) {
			future.cancel(false);
		}
		this.backgroundUpdateExecutor.shutdownNow();
		this.getter.stop();
	}

	@Override
	public void addListener(final MiListener listener) {
		this.getter.addListener(listener);
	}

	@Override
	public void removeListener(final MiListener listener) {
		this.getter.removeListener(listener);
	}

	/**
	 * Divisor converting nanoTime differences to whole seconds.
	 */
	private final long TIME_RESOLUTION = 1000000000; //nanos in sec
	/**
	 * Written by every getCurrentConfiguration call and read by the updater to decide whether to
	 * suspend.
	 */
	private volatile long lastAccessTime = now();
	private final AtomicReference<Future<MiClientConfigurationData>> backgroundUpdateFuture = new AtomicReference<Future<MiClientConfigurationData>>();
	private final ThreadFactory backgroundThreadFactory = McNamedThreadFactory.builder().factoryNamePrefix("BackgroundConfigurationManager").build();
	private final ScheduledExecutorService backgroundUpdateExecutor = new ScheduledThreadPoolExecutor(1, backgroundThreadFactory);
	/**
	 * The callable also serves as the lock that readers take in getCurrentConfiguration. A
	 * reader's null check and future lookup therefore cannot interleave with a run storing its
	 * result.
	 */
	private final Callable<MiClientConfigurationData> backgroundUpdater = new Callable<MiClientConfigurationData>() {
		@Override
		public MiClientConfigurationData call() throws Exception {
			synchronized (backgroundUpdater) {
				try {
					// Integer division truncates, so 599.9 seconds counts as 599, still below the
					// 600-second default.
					final long timeSinceLastAccessSec = getTimeSinceLastAccess() / TIME_RESOLUTION;
					if (timeSinceLastAccessSec < backgroundUpdaterSuspendDelaySec) {
						if (logger.isTraceEnabled()) {
							logger.trace("Checking for updates to the client configuration data");
						}
						final MiClientConfigurationData newConfigurationData = fetch();
						// A run schedules its own next execution before storing its result. When
						// the suspend branch or an exception skips this line, polling stops until
						// a reader finds no cached value.
						backgroundUpdateExecutor.schedule(this, backgroundUpdaterIntervalSec, TimeUnit.SECONDS);
						return set(newConfigurationData);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Suspending background update of client configuration data after {} second(s) of inactivity (suspend delay was set to {} second(s))", timeSinceLastAccessSec, backgroundUpdaterSuspendDelaySec);
						}
					}
				} catch (final Throwable t) {
					if (logger.isErrorEnabled()) {
						logger.error("Error fetching client configuration data", t);
					}
				}
				// Storing null on suspension or failure sends the next reader through the slow
				// path, which submits a new run and so restarts polling.
				return set(null); // Allowed to return null when the update fails.
			}
		}

		private long getTimeSinceLastAccess() {
			return now() - lastAccessTime;
		}

		private MiClientConfigurationData fetch() {
			return getter.getCurrentConfiguration();
		}

		private MiClientConfigurationData set(final MiClientConfigurationData newConfigurationData) {
			currentConfigurationData = newConfigurationData;
			return newConfigurationData;
		}
	};

	private long now() {
		return System.nanoTime();
	}

	@Override
	public MiClientConfigurationData getCurrentConfiguration() {
		// The access time is updated even for readers served from the cache, which keeps the
		// updater from suspending.
		this.lastAccessTime = now();
		final MiClientConfigurationData current = this.currentConfigurationData;
		if (current != null) {
			return current;
		} else {
			try {
				Future<MiClientConfigurationData> future = null;
				// The value is checked again under the lock, because a run may have finished
				// between the first read and taking the lock.
				synchronized (backgroundUpdater) {
					if (this.currentConfigurationData != null) {
						return this.currentConfigurationData;
					} else {
						future = getNewConfiguration();
					}
				}
				// Waits at most maximumCallerWaitTimeSec. A timeout, a failed run or a null result
				// ends in the beginning-of-time fallback below.
				final MiClientConfigurationData fetched = future.get(this.maximumCallerWaitTimeSec, TimeUnit.SECONDS);
				if (fetched != null) {
					return fetched;
				}
			} catch (final Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("Failed to obtain current configuration data", e);
				}
			} finally {
				// The future slot is cleared on every slow-path exit. The next null reader
				// therefore submits a fresh run rather than reusing this one, even if it is still
				// pending.
				this.backgroundUpdateFuture.set(null);
			}
		}
		// Reached when the wait timed out, failed or produced null. The cached value stays null,
		// so the next call tries again.
		return McClientConfigurationData.getBeginningOfTimeConfigurationData();
	}

	/**
	 * Runs the wrapped getter under a new Subject, which has no principals, through the client
	 * context manager; any exception propagates to start.
	 */
	private synchronized MiClientConfigurationData getFirstConfiguration() {
		if (logger.isDebugEnabled()) {
			logger.debug("Getting first client configuration data");
		}
		//TODO we need to somehow catch and inspect these exceptions
		return McClientContextManager.runAs(new Subject(), new PrivilegedAction<MiClientConfigurationData>() {
			@Override
			public MiClientConfigurationData run() {
				return getter.getCurrentConfiguration();
			}
		});
	}

	private synchronized Future<MiClientConfigurationData> getNewConfiguration() {
		if (logger.isDebugEnabled()) {
			logger.debug("Getting new client configuration data");
		}
		// Reusing an unfinished future stops concurrent null readers from each submitting a
		// separate fetch.
		final Future<MiClientConfigurationData> existingFuture = this.backgroundUpdateFuture.get();
		if (existingFuture != null && !existingFuture.isDone()) {
			return existingFuture;
		} else {
			return scheduleNextConfiguration();
		}
	}

	/**
	 * Submission is wrapped in runAs with a new Subject. The returned future is recorded so that
	 * getNewConfiguration and stop can find it.
	 */
	private synchronized Future<MiClientConfigurationData> scheduleNextConfiguration() {
		if (logger.isDebugEnabled()) {
			logger.debug("Submitting new task for updating client configuration data");
		}

		final Future<MiClientConfigurationData> nextFuture =
			//TODO we need to somehow catch and inspect these exceptions
			McClientContextManager.runAs(new Subject(), new PrivilegedAction<Future<MiClientConfigurationData>>() {
				@Override
				public Future<MiClientConfigurationData> run() {
					return backgroundUpdateExecutor.submit(backgroundUpdater);
				}
			});
		// Only futures submitted here are recorded; the updater's self-scheduled runs are not.
		// stop cancels the recorded one and leaves the rest to shutdownNow.
		this.backgroundUpdateFuture.set(nextFuture);
		return nextFuture;
	}

}
