/*
 * Entry point for web functions: webComm supplies a closeable, observable WebComm that is
 * connected to a MiBufferProtocol channel, reports whether it waits for a callback identified by a
 * McWebCallbackId, and signals WEBCOMM_TERMINATED.
 */
package com.zalralix.api.wf;

import com.zalralix.api.McServerException;
import com.zalralix.util.listener.McSimpleChangeId;
import com.zalralix.util.listener.MiObserved;

import java.io.Closeable;
import java.io.IOException;

public interface MiWebFunctionsApi {

	public static interface WebComm extends MiObserved, Closeable {
		public static final McSimpleChangeId WEBCOMM_TERMINATED = new McSimpleChangeId("WebCommTerminated");
		public void connect(MiBufferProtocol connection) throws IOException;
		public boolean isWaitingForCallback();

		McWebCallbackId getCallbackId();
		public boolean isClosed();

		public void close() throws IOException;
	}

	public static interface WebModeActions{
		void run(MiBufferProtocol connection) throws Exception;
	}

	public WebComm webComm() throws McServerException;
}
