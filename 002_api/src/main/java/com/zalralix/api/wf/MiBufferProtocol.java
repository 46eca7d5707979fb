/*
 * Contract for a closeable byte channel: callers check isConnected, then send raw bytes, a buffer
 * object or a string, receive buffers, and read sent and received byte totals.
 */
package com.zalralix.api.wf;

import java.io.Closeable;
import java.io.IOException;

public interface MiBufferProtocol extends Closeable {

	public static interface MiBuffer{
		public byte[] getBytes();
		public String asString();
	}

	@Override
	void close() throws IOException;

	public boolean isConnected();

	public MiBuffer receive() throws IOException;

	public void send(byte[]buffer) throws IOException;
	public void send(MiBuffer buffer) throws IOException;
	public void send(String buffer) throws IOException;

	public long getSentBytes();
	public long getReceivedBytes();
}
