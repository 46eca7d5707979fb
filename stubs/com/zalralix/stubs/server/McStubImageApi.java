// Stand-in for MiImageApi of a server session (McStubServerApi): the image cache of the remote
// application server, kept in memory, one per server (McStubServer) and shared by all its
// sessions. An image's id is the SHA-256 of its file contents in 64 hex digits, so the same image
// resolves to the same id.
package com.zalralix.stubs.server;

import com.zalralix.api.images.McImage;
import com.zalralix.api.images.McImageId;
import com.zalralix.api.images.MiImageApi;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Resolving or fetching an image marks it as used; garbageCollect drops the images not used for
 * the given number of hours.
 */
final class McStubImageApi implements MiImageApi {

	private static final Map<McStubServer, Map<McImageId, Entry>> CACHES = Collections.synchronizedMap(new WeakHashMap<>());
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final Map<McImageId, Entry> cache;

	McStubImageApi(final McStubServer server) {
		this.cache = CACHES.computeIfAbsent(server, s -> new HashMap<>());
	}

	private static final class Entry {
		final McImage image;
		long lastUsed = System.currentTimeMillis();

		Entry(final McImage image) {
			this.image = image;
		}
	}

	private static McImageId idOf(final McImage image) {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest(image.getFileResource().getContents());
			final StringBuilder hex = new StringBuilder(64);
			for (final byte b : digest) {
				hex.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
			}
			return McImageId.imageId(hex.toString());
		} catch (final NoSuchAlgorithmException e) {
			throw McError.create("SHA-256 is not available", e);
		}
	}

	@Override
	public McImageId resolveImage(final McImage image) {
		final McImageId id = idOf(image);
		synchronized (this.cache) {
			this.cache.computeIfAbsent(id, i -> new Entry(image)).lastUsed = System.currentTimeMillis();
		}
		return id;
	}

	@Override
	public MiOpt<McImage> fetchImage(final McImageId imageId) {
		synchronized (this.cache) {
			final Entry entry = this.cache.get(imageId);
			if (entry == null) {
				return McOpt.none();
			}
			entry.lastUsed = System.currentTimeMillis();
			return McOpt.opt(entry.image);
		}
	}

	@Override
	public void garbageCollect(final int ttlHour) {
		final long oldest = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(ttlHour);
		synchronized (this.cache) {
			final Set<McImageId> old = new HashSet<>();
			this.cache.forEach((id, entry) -> {
				if (entry.lastUsed <= oldest) {
					old.add(id);
				}
			});
			this.cache.keySet().removeAll(old);
		}
	}

}
