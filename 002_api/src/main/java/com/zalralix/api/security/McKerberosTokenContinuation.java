/*
 * Holds a GSS context partway through a Kerberos token exchange, together with the client token.
 * Instances are parked in a static cache shared by the whole process and keyed by id, so a later
 * request can pick them up. save adds an entry and fetch removes and returns it. The first add for
 * an id schedules a cleanup after the configured lifetime (30 seconds by default) that disposes
 * whatever is still cached under that id. Serialization keeps the live context in memory:
 * writeReplace caches the instance under its contextId, and readResolve swaps the deserialized
 * copy for that cached instance.
 */
package com.zalralix.api.security;

import com.zalralix.util.McByteSerializer;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.concurrent.McNamedThreadFactory;
import com.zalralix.util.configuration.McSystemProperty;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McKerberosTokenContinuation implements AutoCloseable, Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(McKerberosTokenContinuation.class);

	/** Not serialized; the live instance is looked up in the cache by {@link #contextId} on deserialization */
	private transient GSSContext context;
	private final MiKey contextId;
	private final byte[] clientToken;

	McKerberosTokenContinuation(GSSContext context, byte[] clientToken)
	{
		this.context = context;
		// The key used by writeReplace and readResolve is the context's toString text.
		this.contextId = McKey.key(context.toString());
		this.clientToken = clientToken;
	}

	GSSContext getContext()
	{
		return context;
	}

	public static void save(MiKey id, McKerberosTokenContinuation continuation)
	{
		// If the id is already cached, the earlier continuation is closed at once unless it is the
		// same instance, and the cleanup already pending for that id covers the new one.
		continuationsCache.add(id, continuation);
	}

	/**
	 * Remove the Kerberos ticket continuation from the cache
	 */
	public static MiOpt<McKerberosTokenContinuation> fetch(MiKey id)
	{
		// Because the entry is removed, a continuation can be fetched only once; the later cleanup
		// then finds nothing, so closing it is left to the caller.
		return continuationsCache.remove(id);
	}

	public byte[] getClientToken()
	{
		return clientToken;
	}

	@Override
	public void close() throws GSSException
	{
		// context is null after deserialization when readResolve found no cached instance, since
		// the field is transient.
		if (context != null) {
			context.dispose();
		}
	}

	@Override
	public String toString()
	{
		return String.format("%s [context=%s, clientToken=%s]", getClass().getSimpleName(), context, McByteSerializer.convertBytesToString(clientToken));
	}

	private Object writeReplace()
	{
		// Caches the live instance so the deserializing side can recover the real context.
		continuationsCache.add(this.contextId, this);
		return this;
	}

	private Object readResolve()
	{
		// Removing consumes the entry, so a second deserialization of the same bytes gets the copy
		// with a null context.
		MiOpt<McKerberosTokenContinuation> storedContinuation = continuationsCache.remove(contextId);
		if (storedContinuation.isDefined()) {
			return storedContinuation.get();
		}
		else {
			return this; // McKerberosTokenContinuation cannot be used, but it is at least initialised
		}
	}

	private static final class ContinuationCache
	{
		private final Map<MiKey, McKerberosTokenContinuation> cache = new ConcurrentHashMap<>();
		private final ThreadFactory threadFactory = McNamedThreadFactory.builder().factoryNamePrefix("ContinuationCache").build();
		/**
		 * One scheduler thread runs every cleanup task for the whole cache.
		 */
		private final ScheduledExecutorService cleanupService = Executors.newSingleThreadScheduledExecutor(threadFactory);
		private static final int DEFAULT_CACHE_LIFETIME_SEC = 30;

		private static int getCacheLifetime()
		{
			// Read on each first add for an id, so a changed property applies only to entries
			// added afterward.
			return McSystemProperty.getInteger(McSystemProperty.KERBEROS_NEGOTIATE_CACHE_LIFETIME).getElse(DEFAULT_CACHE_LIFETIME_SEC);
		}

		private final class CleanupTask implements Runnable
		{
			final MiKey id;

			CleanupTask(MiKey id)
			{
				this.id = id;
			}

			@Override
			public void run()
			{
				dispose(id);
			}
		}

		void add(MiKey id, McKerberosTokenContinuation continuation)
		{
			if (logger.isDebugEnabled()) {
				logger.debug("Adding Kerberos ticket continuation {} to cache({}): {}", id, cache.size(), continuation);
			}
			McKerberosTokenContinuation previousContinuation = cache.put(id, continuation);
			// A null previous value means the id is new, and only then is a cleanup scheduled, so
			// one id never has two pending tasks.
			if (previousContinuation == null) {
				int cacheLifetime = getCacheLifetime();
				cleanupService.schedule(new CleanupTask(id), cacheLifetime, TimeUnit.SECONDS);
				if (logger.isDebugEnabled()) {
					logger.debug("Cleanup scheduled for Kerberos ticket continuation {} in {} seconds", id, cacheLifetime);
				}
			}
			else {
				// if another continuation was there for the ID - dispose it immediately
				// because we do not know if it is already scheduled for disposal
				if (previousContinuation != continuation) {
					try {
						previousContinuation.close();
					}
					catch (Exception e) {
						// not much we can do about it...
						logger.error("Error disposing old Kerberos ticket continuation for {}: {}", id, e.toString());
					}
				}
			}
		}

		/**
		 * Fetch the Kerberos ticket continuation from the cache
		 */
		MiOpt<McKerberosTokenContinuation> remove(MiKey id)
		{
			MiOpt<McKerberosTokenContinuation> continuation = McOpt.opt(cache.remove(id));
			if (logger.isDebugEnabled()) {
				logger.debug("Kerberos ticket continuation {} {} in cache({})", id, continuation.isDefined() ? "found" : "not found", cache.size());
			}
			return continuation;
		}

		void dispose(MiKey id)
		{
			// Try-with-resources closes the removed continuation; when the id was already fetched
			// the resource is null and close is skipped.
			try (McKerberosTokenContinuation continuation = cache.remove(id)) {
				if (continuation != null) {
					logger.info("Disposing Kerberos ticket continuation {}", id);
				}
				else {
					if (logger.isDebugEnabled()) {
						logger.debug("Kerberos ticket continuation {} not found in cache({})", id, cache.size());
					}
				}
			}
			catch (Exception e) {
				// Also catches the GSSException that close can throw from dispose.
				logger.error("Error disposing Kerberos ticket continuation {}: {}", id, e.toString());
			}
		}
	}

	/**
	 * Static, so every instance and both serialization hooks share one map and one scheduler
	 * thread.
	 */
	private static final ContinuationCache continuationsCache = new ContinuationCache();
}
