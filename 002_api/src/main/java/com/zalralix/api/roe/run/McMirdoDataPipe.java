/*
 * Passes results from a producer thread to a consumer through a bounded blocking queue of typed
 * elements: a cursor, batches of rows, final mirdo data, and closed and broken markers. Sends and
 * receives wait at most a fixed number of seconds and throw TimeoutException when that wait runs
 * out. Errors travel on a separate queue that the consumer can inspect without removing anything.
 * close and break_ put end markers into the element queue and only then set the shared atomic
 * flags. A one-shot callback registered with setSendCalled runs at the start of the next
 * sendElement.
 */
package com.zalralix.api.roe.run;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import java.io.Closeable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McMirdoDataPipe extends McRoeBase implements Closeable {

	private static final Logger logger = LoggerFactory.getLogger(McMirdoDataPipe.class);

	/**
	 * Every element kind is handled through accept, which calls the visitor overload for its own
	 * class, so a consumer can tell the kinds apart without instanceof.
	 */
	public static interface MiMirdoDataPipeElement {

		/**
		 * T is the visitor's result, and E lets a visitor declare a checked exception that accept
		 * passes through.
		 */
		public static interface MiMirdoDataPipeElementVisitor<T, E extends Throwable> {

			public T visit(McMirdoDataPipeMirdoCursorPre mirdoCursorPre) throws E;

			public T visit(McMirdoDataPipeRows rows) throws E;

			public T visit(McMirdoDataPipeMirdoDataPost mirdoDataPost) throws E;

			public T visit(McMirdoDataPipeClosed closed) throws E;

			public T visit(McMirdoDataPipeBroken broken) throws E;

		}

		public abstract <T, E extends Throwable> T accept(MiMirdoDataPipeElementVisitor<T, E> mirdoDataPipeElementVisitor) throws E;

	}

	/**
	 * Wraps a McMirdoCursor; a null cursor fails the invariant when assertions are enabled.
	 */
	public static class McMirdoDataPipeMirdoCursorPre extends McRoeBase implements MiMirdoDataPipeElement {

		private final McMirdoData.McMirdoCursor mirdoCursorPre;

		private boolean invariant() {
			McAssert.assertNotNull(this.mirdoCursorPre);
			return true;
		}

		public McMirdoDataPipeMirdoCursorPre(final McMirdoData.McMirdoCursor mirdoCursorPre) {
			this.mirdoCursorPre = mirdoCursorPre;
			assert invariant();
		}

		public McMirdoData.McMirdoCursor getMirdoCursorPre() {
			return this.mirdoCursorPre;
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeElementVisitor<T, E> mirdoDataPipeElementVisitor) throws E {
			return mirdoDataPipeElementVisitor.visit(this);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.mirdoCursorPre == null) ? 0 : this.mirdoCursorPre.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			if(getClass() != obj.getClass())
				return false;
			final McMirdoDataPipeMirdoCursorPre other = (McMirdoDataPipeMirdoCursorPre)obj;
			if(this.mirdoCursorPre == null) {
				if(other.mirdoCursorPre != null)
					return false;
			} else if(!this.mirdoCursorPre.equals(other.mirdoCursorPre))
				return false;
			return true;
		}

	}

	/**
	 * Carries one batch of rows. The list is stored as given, not copied, and an empty or null
	 * list fails the invariant when assertions are enabled.
	 */
	public static class McMirdoDataPipeRows extends McRoeBase implements MiMirdoDataPipeElement {

		private final MiList<MiMirdoDataPipeRow> rows;

		private boolean invariant() {
			McAssert.assertNotNull(this.rows);
			McAssert.assertTrue(!this.rows.isEmpty(), "Expected at least one column data");
			return true;
		}

		public McMirdoDataPipeRows(final MiList<MiMirdoDataPipeRow> rows) {
			this.rows = rows;
			assert invariant();
		}

		public MiList<MiMirdoDataPipeRow> getRows() {
			return this.rows;
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeElementVisitor<T, E> mirdoDataPipeElementVisitor) throws E {
			return mirdoDataPipeElementVisitor.visit(this);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.rows == null) ? 0 : this.rows.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			if(getClass() != obj.getClass())
				return false;
			final McMirdoDataPipeRows other = (McMirdoDataPipeRows)obj;
			if(this.rows == null) {
				if(other.rows != null)
					return false;
			} else if(!this.rows.equals(other.rows))
				return false;
			return true;
		}

	}

	/**
	 * Wraps a non-null McMirdoData value, which is checked only when assertions are enabled.
	 */
	public static class McMirdoDataPipeMirdoDataPost extends McRoeBase implements MiMirdoDataPipeElement {

		private final McMirdoData mirdoData;

		private boolean invariant() {
			McAssert.assertNotNull(this.mirdoData);
			return true;
		}

		public McMirdoDataPipeMirdoDataPost(final McMirdoData mirdoData) {
			this.mirdoData = mirdoData;
			assert invariant();
		}

		public McMirdoData getMirdoData() {
			return this.mirdoData;
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeElementVisitor<T, E> mirdoDataPipeElementVisitor) throws E {
			return mirdoDataPipeElementVisitor.visit(this);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.mirdoData == null) ? 0 : this.mirdoData.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			if(getClass() != obj.getClass())
				return false;
			final McMirdoDataPipeMirdoDataPost other = (McMirdoDataPipeMirdoDataPost)obj;
			if(this.mirdoData == null) {
				if(other.mirdoData != null)
					return false;
			} else if(!this.mirdoData.equals(other.mirdoData))
				return false;
			return true;
		}

	}

	/**
	 * A marker with no payload, put on the queue by close and by break_.
	 */
	public static class McMirdoDataPipeClosed extends McRoeBase implements MiMirdoDataPipeElement {

		private boolean invariant() {
			return true;
		}

		public McMirdoDataPipeClosed() {
			assert invariant();
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeElementVisitor<T, E> mirdoDataPipeElementVisitor) throws E {
			return mirdoDataPipeElementVisitor.visit(this);
		}

	}

	/**
	 * A marker with no payload that break_ puts on the queue just before a closed marker.
	 */
	public static class McMirdoDataPipeBroken extends McRoeBase implements MiMirdoDataPipeElement {

		private boolean invariant() {
			return true;
		}

		public McMirdoDataPipeBroken() {
			assert invariant();
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeElementVisitor<T, E> mirdoDataPipeElementVisitor) throws E {
			return mirdoDataPipeElementVisitor.visit(this);
		}

	}

	/**
	 * A row of data values tagged with the key of its cursor. It comes in three kinds, pre, full
	 * and post, which are told apart through accept.
	 */
	public static interface MiMirdoDataPipeRow {

		public static interface MiMirdoDataPipeRowVisitor<T, E extends Throwable> {

			public T visit(McMirdoDataPipePreRow preRow) throws E;

			public T visit(McMirdoDataPipeFullRow fullRow) throws E;

			public T visit(McMirdoDataPipePostRow postRow) throws E;

		}

		public MiKey getCursorId();

		/**
		 * Returns the count of values in the row, widened to long.
		 */
		public long getSize();

		public <T, E extends Throwable> T accept(MiMirdoDataPipeRowVisitor<T, E> mirdoDataPipeRowVisitor) throws E;

	}

	/**
	 * Stores the cursor key and the value list, neither copied; the three concrete kinds add only
	 * their visitor dispatch.
	 */
	public static abstract class McAbstractMirdoDataPipeRow extends McRoeBase implements MiMirdoDataPipeRow {

		private final MiKey cursorId;
		private final MiList<McDataValue> row;

		private boolean invariant() {
			McAssert.assertNotNull(this.cursorId);
			McAssert.assertNotNull(this.row);
			return true;
		}

		public McAbstractMirdoDataPipeRow(final MiKey cursorId, final MiList<McDataValue> row) {
			this.cursorId = cursorId;
			this.row = row;
			assert invariant();
		}

		@Override
		public MiKey getCursorId() {
			return this.cursorId;
		}

		@Override
		public long getSize() {
			return this.row.size();
		}

		public MiList<McDataValue> getRow() {
			return this.row;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.cursorId == null) ? 0 : this.cursorId.hashCode());
			result = prime * result + ((this.row == null) ? 0 : this.row.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			// Because the classes must match, a pre row and a full row with the same key and
			// values are never equal.
			if(getClass() != obj.getClass())
				return false;
			final McAbstractMirdoDataPipeRow other = (McAbstractMirdoDataPipeRow)obj;
			// Keys are compared with equalsTS while hashCode uses the key's hashCode, so the two
			// must agree for rows to behave correctly in hash sets.
			if(this.cursorId == null) {
				if(other.cursorId != null)
					return false;
			} else if(!this.cursorId.equalsTS(other.cursorId))
				return false;
			if(this.row == null) {
				if(other.row != null)
					return false;
			} else if(!this.row.equals(other.row))
				return false;
			return true;
		}

	}

	public static final class McMirdoDataPipePreRow extends McAbstractMirdoDataPipeRow {

		public McMirdoDataPipePreRow(final MiKey cursorId, final MiList<McDataValue> preRow) {
			super(cursorId, preRow);
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeRowVisitor<T, E> mirdoDataPipeRowVisitor) throws E {
			return mirdoDataPipeRowVisitor.visit(this);
		}

	}

	public static final class McMirdoDataPipeFullRow extends McAbstractMirdoDataPipeRow {

		public McMirdoDataPipeFullRow(final MiKey cursorId, final MiList<McDataValue> fullRow) {
			super(cursorId, fullRow);
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeRowVisitor<T, E> mirdoDataPipeRowVisitor) throws E {
			return mirdoDataPipeRowVisitor.visit(this);
		}

	}

	public static final class McMirdoDataPipePostRow extends McAbstractMirdoDataPipeRow {

		public McMirdoDataPipePostRow(final MiKey cursorId, final MiList<McDataValue> postRow) {
			super(cursorId, postRow);
		}

		@Override
		public <T, E extends Throwable> T accept(final MiMirdoDataPipeRowVisitor<T, E> mirdoDataPipeRowVisitor) throws E {
			return mirdoDataPipeRowVisitor.visit(this);
		}

	}

	/**
	 * Holds at most capacity elements; when it is full, a sender waits for space up to the
	 * timeout.
	 */
	private final LinkedBlockingQueue<MiMirdoDataPipeElement> elementQueue;
	/**
	 * Has the same capacity as the element queue, but sendError does not wait: when the queue
	 * already holds capacity errors, a new one is not added.
	 */
	private final LinkedBlockingQueue<Throwable> errorQueue;
	/**
	 * One timeout shared by sendElement, receiveElement, close and break_, each of which waits at
	 * most this many seconds.
	 */
	private final long sendReceiveTimeoutSeconds;
	private final AtomicBoolean closed = new AtomicBoolean(false);
	private final AtomicBoolean broken = new AtomicBoolean(false);
	/**
	 * Callback for the next sendElement call only; null means none is pending.
	 */
	private final AtomicReference<Runnable> sendCalled = new AtomicReference<>(null);

	/**
	 * Capacity must be at least 1, since LinkedBlockingQueue rejects zero or negative sizes with
	 * IllegalArgumentException.
	 */
	public McMirdoDataPipe(final int capacity, final long sendReceiveTimeoutSeconds) {
		this.elementQueue = new LinkedBlockingQueue<>(capacity);
		this.errorQueue = new LinkedBlockingQueue<>(capacity);
		this.sendReceiveTimeoutSeconds = sendReceiveTimeoutSeconds;
	}

	public void sendElement(final MiMirdoDataPipeElement mirdoDataPipeElement) throws TimeoutException, InterruptedException {
		if(logger.isDebugEnabled()) {
			logger.debug("Sending mirdo data pipe element: {}", mirdoDataPipeElement);
		}
		// getAndSet clears the callback in the same atomic step, so with several senders at most
		// one runs it. It runs before the element is queued, even if that send then times out.
		final Runnable sendCalledValue = this.sendCalled.getAndSet(null);
		if(sendCalledValue != null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Calling send called callback");
			}
			sendCalledValue.run();
		}
		// Waits for free space; for example, with capacity 2 and two unread elements, a third send
		// blocks until the consumer takes one or the timeout elapses.
		if(!this.elementQueue.offer(mirdoDataPipeElement, this.sendReceiveTimeoutSeconds, TimeUnit.SECONDS)) {
			throw new TimeoutException("Unable to send mirdo data pipe element");
		}
	}

	public void sendError(final Throwable error) {
		if(logger.isDebugEnabled()) {
			logger.debug("Sending error: {}", error);
		}
		// offer without a timeout returns at once, and its false result on a full queue is
		// ignored.
		this.errorQueue.offer(error);
	}

	public MiMirdoDataPipeElement receiveElement() throws TimeoutException, InterruptedException {
		if(logger.isDebugEnabled()) {
			logger.debug("Waiting to receive mirdo data pipe element");
		}
		// poll returns null only when nothing arrived within the timeout, and that case becomes
		// the exception below.
		final MiMirdoDataPipeElement mirdoDataPipeElement = this.elementQueue.poll(this.sendReceiveTimeoutSeconds, TimeUnit.SECONDS);
		if(mirdoDataPipeElement != null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Received mirdo data pipe element: {}", mirdoDataPipeElement);
			}
			return mirdoDataPipeElement;
		}
		throw new TimeoutException("Unable to receive mirdo data pipe element");
	}

	public MiOpt<Throwable> peekError() {
		// peek does not remove anything, so repeated calls keep returning the oldest error; an
		// empty queue gives null to McOpt.opt.
		return McOpt.opt(this.errorQueue.peek());
	}

	public boolean isClosed() {
		return this.closed.get();
	}

	@Override
	public void close() {
		if(logger.isDebugEnabled()) {
			logger.debug("Closing");
		}
		try {
			// The marker is queued first and the flag is set only after that succeeds. So when the
			// queue stays full for the whole timeout, the pipe is not marked closed and an
			// unchecked McError is thrown instead.
			if(!this.elementQueue.offer(new McMirdoDataPipeClosed(), this.sendReceiveTimeoutSeconds, TimeUnit.SECONDS)) {
				throw new TimeoutException("Unable to send mirdo data pipe close element");
			}
		} catch(TimeoutException | InterruptedException e) {
			throw McError.create("Unable to close mirdo data pipe", e);
		}
		this.closed.set(true);
	}

	public boolean isBroken() {
		return this.broken.get();
	}

	public void break_() {
		if(logger.isDebugEnabled()) {
			logger.debug("Breaking");
		}
		try {
			// The broken marker goes ahead of the closed marker, so a consumer sees the broken
			// state before the end. Each marker needs a free slot within its own timeout.
			if(!this.elementQueue.offer(new McMirdoDataPipeBroken(), this.sendReceiveTimeoutSeconds, TimeUnit.SECONDS)) {
				throw new TimeoutException("Unable to send mirdo data pipe broken element");
			}
			if(!this.elementQueue.offer(new McMirdoDataPipeClosed(), this.sendReceiveTimeoutSeconds, TimeUnit.SECONDS)) {
				throw new TimeoutException("Unable to send mirdo data pipe close element");
			}
		} catch(TimeoutException | InterruptedException e) {
			throw McError.create("Unable to break mirdo data pipe", e);
		}
		// The flags are set only after both markers are queued; if the second offer fails, the
		// broken marker stays queued while both flags remain false.
		this.broken.set(true);
		this.closed.set(true);
	}

	public void setSendCalled(final Runnable sendCalled) {
		if(logger.isDebugEnabled()) {
			logger.debug("Setting send called callback");
		}
		// Replaces any callback still pending; passing null cancels it.
		this.sendCalled.set(sendCalled);
	}

	/**
	 * The atomic wrappers and the queues keep Object's identity equals and hashCode. So two
	 * separately built pipes never compare equal, and the hash stays fixed as their contents
	 * change.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.broken == null) ? 0 : this.broken.hashCode());
		result = prime * result + ((this.closed == null) ? 0 : this.closed.hashCode());
		result = prime * result + ((this.elementQueue == null) ? 0 : this.elementQueue.hashCode());
		result = prime * result + ((this.errorQueue == null) ? 0 : this.errorQueue.hashCode());
		result = prime * result + ((this.sendCalled == null) ? 0 : this.sendCalled.hashCode());
		// Folds the long into an int by xoring its high and low halves; for example, a timeout of
		// 30 seconds contributes 30.
		result = prime * result + (int)(this.sendReceiveTimeoutSeconds ^ (this.sendReceiveTimeoutSeconds >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		final McMirdoDataPipe other = (McMirdoDataPipe)obj;
		if(this.broken == null) {
			if(other.broken != null)
				return false;
		} else if(!this.broken.equals(other.broken))
			return false;
		if(this.closed == null) {
			if(other.closed != null)
				return false;
		} else if(!this.closed.equals(other.closed))
			return false;
		if(this.elementQueue == null) {
			if(other.elementQueue != null)
				return false;
		} else if(!this.elementQueue.equals(other.elementQueue))
			return false;
		if(this.errorQueue == null) {
			if(other.errorQueue != null)
				return false;
		} else if(!this.errorQueue.equals(other.errorQueue))
			return false;
		if(this.sendCalled == null) {
			if(other.sendCalled != null)
				return false;
		} else if(!this.sendCalled.equals(other.sendCalled))
			return false;
		if(this.sendReceiveTimeoutSeconds != other.sendReceiveTimeoutSeconds)
			return false;
		return true;
	}

}
