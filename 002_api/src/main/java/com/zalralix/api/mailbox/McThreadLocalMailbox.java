/*
 * Implements the mailbox as an in-memory, insertion-ordered message set with listeners that can
 * veto additions. Instances are built by the static cache in McMailbox and run every registered
 * initializer on construction. CachedMailboxScope makes the cached mailbox the thread's current
 * one and restores the previous one on close, so nested scopes must close in reverse order.
 * Closing evicts the mailbox from the cache, notifies listeners, then discards all state; later
 * additions and listener registrations are ignored.
 */
package com.zalralix.api.mailbox;

import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.MiKey;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* 
 * A mailbox (message store) associated with a thread-local user resource.
 */
final class McThreadLocalMailbox extends McMailbox {

	private final HashSet<MiMessage> messages = new LinkedHashSet<>(); // Note: order is important!
	private final HashSet<MiMailboxListener> listeners = new LinkedHashSet<>(); // Note: order is important!

	McThreadLocalMailbox(McZalralixUserPrincipal owner) {
		super(owner);
		// Field initializers have already run here, so initializers may add listeners or messages
		// to this mailbox.
		McMailboxService.initialize(this);
	}

	/* A current scope that caches opened mailbox instances. */
	static class CachedMailboxScope extends CurrentMailboxScope {

		/**
		 * Field initializers run after super(...) but before the constructor body, so this
		 * captures the thread's mailbox before it is replaced, letting close restore it.
		 */
		private final McMailbox previousMailbox = mailbox.get();

		CachedMailboxScope(MiKey userKey, McZalralixUserPrincipal userPrincipal) {
			super(getUserMailbox(userKey, userPrincipal));
			mailbox.set(currentMailbox);
		}

		@Override
		public void close() {
			mailbox.set(previousMailbox);
		}

	}

	// listeners
	private boolean onEvent(Function<MiMailboxListener, Boolean> action) {
		// A listener that throws is logged and skipped, and iteration goes on; the first listener
		// returning false stops the loop and makes the result false.
		for(final MiMailboxListener listener : listeners)
			try {
				if(!action.apply(listener))
					return false; // terminate early
			} catch(Throwable cause) {
				logger.error("Error calling message listener", cause);
			}
		return true;
	}

	private boolean onAddMessage(MiMessage message) {
		messagesToString.clear();
		// Once a listener answers DELETE, later listeners are not asked and the message is not
		// stored, though earlier listeners have already seen it.
		return onEvent(listener -> listener.onAddMessage(this, message) != Action.DELETE);
	}

	private void onRemoveMessage(MiMessage message) {
		messagesToString.clear();
		onEvent(listener -> {
			listener.onRemoveMessage(this, message);
			return true;
		});
	}

	private void onClose() {
		onEvent(listener -> {
			listener.onClose(this);
			return true;
		});
	}

	@Override
	protected boolean belongsTo(McZalralixUserPrincipal userPrincipal) {
		MiKey ownerKey = getUserKey();
		MiKey userKey = getUserKey(userPrincipal);
		// Keys are built as in the cache: database shortname, a backslash, then user name.
		return ownerKey.equalsTS(userKey);
	}

	@Override
	public void addListener(MiMailboxListener listener) {
		if(!closed.get())
			listeners.add(listener);
	}

	@Override
	public boolean removeListener(MiMailboxListener listener) {
		return listeners.remove(listener);
	}

	@Override
	public <T extends MiMessage> List<T> getMessages(Class<T> messageType, Action action) {
		final List<T> res = new ArrayList<>();
		for(final Iterator<MiMessage> it = messages.iterator(); it.hasNext();) {
			final MiMessage message = it.next();
			if(messageType.isInstance(message)) {
				res.add(messageType.cast(message));
				if(action == Action.DELETE) {
					// Removing through the iterator keeps the loop valid; listeners hear of each
					// removal in insertion order.
					it.remove();
					onRemoveMessage(message); // notify listeners
				}
			}
		}
		return res;
	}

	@Override
	public boolean addMessage(MiMessage message) {
		// The duplicate check comes first, so a message already held is rejected without any
		// listener being called.
		final boolean accepted = !closed.get() && !messages.contains(message) && onAddMessage(message);
		return (accepted && messages.add(message)) ? true : false;
	}

	@Override
	public boolean removeMessage(MiMessage message) {
		final boolean found = messages.remove(message);
		if(found)
			onRemoveMessage(message); // notify listeners
		return found;
	}

	@Override
	public void close() {
		// getAndSet lets only the first call run this body, so a second close or finalize does
		// nothing.
		if(!closed.getAndSet(true)) {
			mailboxes.remove(getUserKey());
			onClose(); // notify listeners
			listeners.clear();
			messages.clear();
			messagesToString.clear();
		}
	}

	@Override
	public String toString() {
		return String.format("ThreadLocalMailbox [user=%s, messages[%d]=[%s]]", getUserKey(), messages.size(), messagesToString.get(() -> messages.stream().map(Object::toString).collect(Collectors.joining(","))));
	}

	static final ThreadLocal<McMailbox> mailbox = new ThreadLocal<>();
	private final AtomicBoolean closed = new AtomicBoolean();

	private final MiLazy<String> messagesToString = McLazy.mutable();

	private static final Logger logger = LoggerFactory.getLogger(McThreadLocalMailbox.class);

}
