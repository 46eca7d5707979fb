/*
 * Tests McRequestCallbackDelegator, which passes server callbacks on to a client's handler and
 * throttles progress updates. Notifications, warnings and errors go straight through: the
 * handler's answer comes back, and the exception a fatal error raises propagates. A progress
 * update within two seconds of the last one passed is dropped and gets no answer; showing or
 * removing the progress resets that timer, and after two seconds an update that changes the
 * fraction by less than half a percent is still dropped. ClientHandler records each callback that
 * reaches it, so the final list shows exactly which ones got through.
 */
package com.zalralix.api.callbacks;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.callbacks.McCallbackMethod.McErrorCallback;
import com.zalralix.api.callbacks.McCallbackMethod.McNotificationCallback;
import com.zalralix.api.callbacks.McCallbackMethod.McRemoveProgressCallback;
import com.zalralix.api.callbacks.McCallbackMethod.McShowProgressCallback;
import com.zalralix.api.callbacks.McCallbackMethod.McUpdateProgressCallback;
import com.zalralix.api.callbacks.McCallbackMethod.McWarningCallback;
import com.zalralix.api.messages.McMsg;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiOpt;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Server callbacks passed to a client's handler through the request delegator, which throttles
 * progress updates.
 */
class McRequestCallbackDelegatorTest {

	/** A client's handler: records what reaches it, declines warnings, fails on fatal errors. */
	private static final class ClientHandler implements MiCallbackHandler {
		/**
		 * Progress updates are recorded as "progress" plus their fraction and all other callbacks
		 * by simple class name, in the order they arrive.
		 */
		final List<String> received = new ArrayList<>();

		@SuppressWarnings("unchecked")
		@Override
		public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) throws Exception {
			if (callback instanceof MiCallbackMethod.MiUpdateProgressCallback) {
				this.received.add("progress " + ((MiCallbackMethod.MiUpdateProgressCallback)callback).getFraction());
				// Progress updates are answered TRUE, and the test checks that the delegator hands
				// this answer back.
				return McOpt.opt((T)Boolean.TRUE);
			}
			this.received.add(callback.getClass().getSimpleName());
			if (callback instanceof MiCallbackMethod.MiWarningCallback) {
				// Warnings are answered FALSE, standing for a declined question.
				return McOpt.opt((T)Boolean.FALSE);
			}
			if (callback instanceof MiCallbackMethod.MiErrorCallback && ((MiCallbackMethod.MiErrorCallback)callback).isFatal()) {
				// The message of the exception includes the callback's message, which the test
				// checks after the delegator lets the exception through.
				throw new IllegalStateException("fatal: " + ((MiCallbackMethod.MiErrorCallback)callback).getMessage());
			}
			// Any other callback gets no answer, so a notification comes back undefined.
			return McOpt.none();
		}
	}

	private static McUpdateProgressCallback update(final String description, final double fraction) {
		return new McUpdateProgressCallback(fraction, McText.text(description));
	}

	@Test
	void callbacksReachTheHandlerAndCloseProgressUpdatesAreDropped() throws Exception {
		final ClientHandler client = new ClientHandler();
		final McRequestCallbackDelegator delegator = McRequestCallbackDelegator.create(client);
		// Creating a delegator from a delegator returns the same object instead of wrapping it a
		// second time.
		assertSame(delegator, McRequestCallbackDelegator.create(delegator));

		assertFalse(delegator.handleCallback(new McNotificationCallback(McMsg.msg(McText.text("Saved")))).isDefined());
		assertEquals(Boolean.FALSE, delegator.handleCallback(new McWarningCallback(McMsg.msg(McText.text("Overwrite?")))).get());
		// A non-fatal error reaches the handler and throws nothing.
		delegator.handleCallback(new McErrorCallback(McMsg.msg(McText.text("Printer offline")), new RuntimeException("offline")));
		final IllegalStateException fatal = assertThrows(IllegalStateException.class,
				() -> delegator.handleCallback(new McErrorCallback(McMsg.msg(McText.text("Disk full")), new RuntimeException("disk"), true)));
		assertTrue(fatal.getMessage().contains("Disk full"));

		delegator.handleCallback(new McShowProgressCallback(McText.text("Import")));
		// The first update after the progress is shown passes, and the handler's TRUE comes back.
		assertEquals(Boolean.TRUE, delegator.handleCallback(update("Import", 0.1)).get());
		// Within two seconds of the last update the next one is dropped and gets no answer.
		assertFalse(delegator.handleCallback(update("Import", 0.5)).isDefined());
		// Reaches the handler and resets the throttle, so the update of 0.6 that follows passes at
		// once.
		delegator.handleCallback(new McRemoveProgressCallback());
		// Removing (or showing) the progress resets the throttle.
		delegator.handleCallback(update("Import", 0.6));
		// Waiting past two seconds takes the time limit out of play, leaving only the size of the
		// change to decide.
		Thread.sleep(2100);
		// Later, a change of less than half a percent in the same step is still dropped.
		assertFalse(delegator.handleCallback(update("Import", 0.603)).isDefined());
		// 0.61 differs from the last update passed, 0.6, by one percent, above the half-percent
		// limit, so it passes; 0.603 differed by only 0.3 percent.
		delegator.handleCallback(update("Import", 0.61));

		// The updates of 0.5 and 0.603 are missing; every other callback arrived in order.
		assertEquals(List.of("McNotificationCallback", "McWarningCallback", "McErrorCallback", "McErrorCallback", "McShowProgressCallback",
				"progress 0.1", "McRemoveProgressCallback", "progress 0.6", "progress 0.61"), client.received);
	}

}
