package com.zalralix.api.mailbox;

import com.zalralix.util.McOpt;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* 
 * A static service for registering initializers for mailboxes. 
 */
public class McMailboxService {

	/**
	 * A new service replaces the global instance and clears the old instance's initializers, so
	 * only the latest instance's registrations take effect.
	 */
	public McMailboxService() {
		McOpt.opt(INSTANCE.getAndSet(this)).ifDefined(McMailboxService::reset);
		logger.debug("Mailbox service created: {}", this);
	}

	synchronized void reset() {
		initializers.clear();
		initializersToString.clear();
		logger.debug("Mailbox service reset: {}", this);
	}

	/* Initialize the specified mailbox. */
	static void initialize(McMailbox mailbox) {
		McMailboxService instance = INSTANCE.get();
		logger.debug("Initializing mailbox: {} with: {}", mailbox, instance);
		// Mailboxes created before any service exists are never initialized.
		if(instance == null)
			return;
		// This uses the same lock as addInitializer and removeInitializer, so the list is not
		// changed by another thread while it is iterated.
		synchronized(instance) {
			for(MiMailboxInitializer initializer : instance.initializers)
				initializer.initialize(mailbox);
		}
	}

	/* 
	 * Whether an instance has been created and is available. 
	 * Note that this does not necessarily mean that there are any initializers registered.
	 */
	public static boolean isDefined() {
		return McOpt.opt(INSTANCE.get()).isDefined();
	}

	/* Add an initializer. */
	public synchronized void addInitializer(MiMailboxInitializer initializer) {
		initializers.add(initializer);
		// The cached text is cleared so toString shows the changed list.
		initializersToString.clear();
		logger.debug("Mailbox initializer added: {} -> {}", initializer, this);
	}

	/* Remove an initializer; every occurrence of the specified initializer is removed. */
	public synchronized void removeInitializer(MiMailboxInitializer initializer) {
		// Matching is by identity, not equals.
		if(initializers.removeIf(i -> i == initializer)) {
			initializersToString.clear();
			logger.debug("Mailbox initializer removed: {} -> {}", initializer, this);
		}
	}

	@Override
	public String toString() {
		return String.format("MailboxService[id=%s, initializers[%d]=[%s]]", System.identityHashCode(this), initializers.size(), initializersToString.get(() -> initializers.stream().map(i -> i.getClass().getName()).collect(Collectors.joining(","))));
	}

	private final MiList<MiMailboxInitializer> initializers = McTypeSafe.createArrayList();

	private static final Logger logger = LoggerFactory.getLogger(McMailboxService.class);

	private static final AtomicReference<McMailboxService> INSTANCE = new AtomicReference<>();

	private final MiLazy<String> initializersToString = McLazy.mutable();

}
