// Stand-in for MiWebFunctionsApi of a server session (McStubServerApi): the remote application
// server's web-function channels. Each webComm() is a new channel with the server's next callback
// id; it waits for its callback until a buffer connection is bound to it, and closing it closes
// that connection and sends WEBCOMM_TERMINATED to its listeners.
package com.zalralix.stubs.server;

import com.zalralix.api.McServerException;
import com.zalralix.api.wf.McWebCallbackId;
import com.zalralix.api.wf.MiBufferProtocol;
import com.zalralix.api.wf.MiWebFunctionsApi;
import com.zalralix.util.listener.McObserved;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callback ids count up per server (McStubServer) from 1.
 */
final class McStubWebFunctionsApi implements MiWebFunctionsApi {

	private static final Map<McStubServer, AtomicInteger> CALLBACK_IDS = Collections.synchronizedMap(new WeakHashMap<>());

	private final AtomicInteger callbackIds;

	McStubWebFunctionsApi(final McStubServer server) {
		this.callbackIds = CALLBACK_IDS.computeIfAbsent(server, s -> new AtomicInteger());
	}

	@Override
	public WebComm webComm() throws McServerException {
		return new Channel(new McWebCallbackId(this.callbackIds.incrementAndGet()));
	}

	private static final class Channel extends McObserved implements WebComm {

		private final McWebCallbackId callbackId;
		private MiBufferProtocol connection;
		private boolean closed;

		Channel(final McWebCallbackId callbackId) {
			this.callbackId = callbackId;
		}

		@Override
		public synchronized void connect(final MiBufferProtocol newConnection) throws IOException {
			if (this.closed) {
				throw new IOException("The web channel " + this.callbackId + " is closed");
			}
			if (this.connection != null) {
				throw new IOException("The web channel " + this.callbackId + " is already connected");
			}
			this.connection = newConnection;
		}

		@Override
		public synchronized boolean isWaitingForCallback() {
			return !this.closed && this.connection == null;
		}

		@Override
		public McWebCallbackId getCallbackId() {
			return this.callbackId;
		}

		@Override
		public synchronized boolean isClosed() {
			return this.closed;
		}

		@Override
		public void close() throws IOException {
			final MiBufferProtocol bound;
			synchronized (this) {
				if (this.closed) {
					return;
				}
				this.closed = true;
				bound = this.connection;
			}
			try {
				if (bound != null) {
					bound.close();
				}
			} finally {
				fireSimpleChanged(WEBCOMM_TERMINATED);
			}
		}

		@Override
		public String toString() {
			return "McStubWebFunctionsApi.Channel [" + this.callbackId + "]";
		}
	}

}
