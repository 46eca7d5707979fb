package com.zalralix.api.mailbox;

import com.zalralix.api.security.McZalralixUserInformation;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.caching.MiCacheMapInitializer;
import com.zalralix.util.configuration.McSystemProperty;

import java.io.Closeable;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.StreamSupport;

/*
 * A message mailbox for collecting, storing, and optionally handling messages.
 * 
 * The messages may be posted to the mailbox and retrieved as the need arises - although previously unknown messages 
 * that implement the MiMessage interface may be added they can be retrieved only in their basic asText() form. 
 * 
 * The vehicle for dealing with previously unknown message types explicitly is listeners. Listeners will receive any
 * messages that may be sent to the mailbox.
 */
public abstract class McMailbox implements Closeable {

	public enum Action {
		KEEP, DELETE
	}

	private final McZalralixUserInformation userInformation;
	private final MiKey databaseShortname;
	private final MiKey userKey;

	/**
	 * The user key is taken from the owner; an owner with an empty user name gets an undefined
	 * key.
	 */
	protected McMailbox(McZalralixUserPrincipal owner) {
		this.userInformation = getUserInformation(owner);
		this.databaseShortname = owner.getDatabaseShortname();
		this.userKey = getUserKey(owner);
	}

	protected abstract boolean belongsTo(McZalralixUserPrincipal userPrincipal);

	protected MiKey getUserKey() {
		return userKey;
	}

	/**
	 * Closing on finalization means close() can run again after an explicit close, so
	 * implementations must let repeated calls do nothing.
	 */
	@SuppressWarnings({ "deprecation" })
	@Override
	protected void finalize() {
		close();
	}

	/* Returns the user information associated with the mailbox owner. */
	public McZalralixUserInformation getUserInformation() {
		return userInformation;
	}

	/* Returns the database shortname associated with the mailbox owner. */
	public MiKey getDatabaseShortname() {
		return databaseShortname;
	}

	/*
	 * Retrieves all messages that represent instances of a specific type.
	 * 
	 * Whether or not the messages are removed from the mailbox (so that repeated calls to getMessages will obtain the
	 * same set of messages) depends on the specified action. 
	 * 
	 * KEEP means that the messages are NOT removed, and DELETE means that they are.
	 */
	abstract public <T extends MiMessage> Iterable<T> getMessages(Class<T> messageType, Action action);

	/* Retrieves all messages (of type MiMessage) with the specified action, cf. getMessages. */
	public Iterable<MiMessage> getAllMessages(Action action) {
		return getMessages(MiMessage.class, action);
	}

	/* Adds a single message. */
	abstract public boolean addMessage(MiMessage message);

	/* Adds a sequence of messages. */
	public void addMessages(Iterable<? extends MiMessage> messages) {
		// The results of addMessage are ignored, so duplicate or rejected messages are dropped
		// silently.
		for(MiMessage message : messages)
			addMessage(message);
	}

	/* Removes a single message. */
	abstract public boolean removeMessage(MiMessage message);

	/* Adds a listener to the mailbox. */
	abstract public void addListener(MiMailboxListener listener);

	/* Removes a listener. */
	abstract public boolean removeListener(MiMailboxListener listener);

	/* Closes this mailbox. */
	@Override
	abstract public void close();

	/* Applies the specified action to all cached non-closed mailbox instances. */
	public static void forEach(Consumer<? super McMailbox> action) {
		// The action runs on the calling thread, one mailbox at a time, over the mailboxes the
		// cache holds now.
		StreamSupport.stream(mailboxes.currentValues().spliterator(), false)
			.forEach(action);
	}

	/* Gets the current mailbox if one has been set by the current thread. */
	public static MiOpt<McMailbox> getCurrent() {
		return McOpt.opt(McThreadLocalMailbox.mailbox.get());
	}

	/* Gets (or potentially, creates) a mailbox for the specified user. */
	public static MiMailboxScope forUser(McZalralixUserPrincipal userPrincipal) {
		// The thread's current mailbox wins if it has the same user key. Its scope closes as a
		// no-op, so a nested scope never unsets the outer one.
		for(McMailbox current : getCurrent())
			if(current.belongsTo(userPrincipal))
				return new CurrentMailboxScope(current);
		final MiKey userKey = getUserKey(userPrincipal);
		// An empty user name gives a scope with no mailbox. Otherwise the cached mailbox becomes
		// the thread's current mailbox until the scope closes.
		return userKey.isDefined() ? new McThreadLocalMailbox.CachedMailboxScope(userKey, userPrincipal) : new UndefinedMailboxScope();
	}

	static final class UndefinedMailboxScope implements MiMailboxScope {

		@Override
		public MiOpt<McMailbox> getMailbox() {
			return McOpt.none();
		}

		@Override
		public boolean isDefined() {
			return false;
		}

		@Override
		public void close() {
			// don't do anything
		}

	}

	static class CurrentMailboxScope implements MiMailboxScope {

		protected final McMailbox currentMailbox;

		CurrentMailboxScope(McMailbox currentMailbox) {
			this.currentMailbox = currentMailbox;
		}

		@Override
		public MiOpt<McMailbox> getMailbox() {
			return McOpt.opt(currentMailbox);
		}

		@Override
		public boolean isDefined() {
			return true;
		}

		@Override
		public void close() {
			// don't do anything
		}

	}

	/**
	 * The cache kind is chosen once, when the class loads; later changes to the system properties
	 * have no effect.
	 */
	private static final Function<MiReference.MiInitializer<McMailbox>, MiCacheMapInitializer<McMailbox>> cacheInitializerFunction = getCacheInitializerFunction();

	private static Function<MiReference.MiInitializer<McMailbox>, MiCacheMapInitializer<McMailbox>> getCacheInitializerFunction() {
		// On a server mailboxes are cached for a configurable lifetime (default 1200);
		// a non-positive lifetime means a weak cache. Outside a server a plain cache is used.

		boolean isServer = McSystemProperty.getBoolean(McSystemProperty.SERVER).getElse(false);

		if(isServer) {
			final int cacheLifetime = McSystemProperty.getInteger(McSystemProperty.CACHE_MAILBOX_LIFETIME).getElse(1200);
			return (cacheLifetime > 0)
					? initializer -> McCacheInitializers.semiPermanentCache(cacheLifetime, initializer)
					: initializer -> McCacheInitializers.weakCache(initializer);
		}

		return initializer -> McCacheInitializers.cache(initializer);
	}

	/**
	 * Creating a McThreadLocalMailbox runs every initializer registered with McMailboxService.
	 */
	private static MiCacheMapInitializer<McMailbox> getCacheInitializer(final McZalralixUserPrincipal userPrincipal) {
		MiReference.MiInitializer<McMailbox> initializer = new MiReference.MiInitializer<McMailbox>() {
			@Override
			public McMailbox initialize() {
				return new McThreadLocalMailbox(userPrincipal);
			}
		};
		return cacheInitializerFunction.apply(initializer);
	}

	static McMailbox getUserMailbox(MiKey userKey, McZalralixUserPrincipal userPrincipal) {
		return mailboxes.get(userKey, getCacheInitializer(userPrincipal));
	}

	static McZalralixUserInformation getUserInformation(McZalralixUserPrincipal userPrincipal) {
		// Only the first user information is used. With none, an unresolved entry is built from
		// the login name.
		for(McZalralixUserInformation userInformation : userPrincipal.getUserInformation())
			return userInformation;
		return McZalralixUserInformation.unresolved(userPrincipal.getLoginName());
	}

	static final MiKey getUserKey(McZalralixUserPrincipal userPrincipal) {
		return userPrincipal.getUserName().isEmpty()
				? McKey.undefined()
				: userPrincipal.getDatabaseShortname().concat("\\").concat(userPrincipal.getUserName());
	}

	/**
	 * This map is shared by all threads. McThreadLocalMailbox.close removes its own entry.
	 */
	static final MiCacheMap<MiKey, McMailbox> mailboxes = McCacheMap.create();

}
