// Stand-in for MiSystemMessageApi of a server session (McStubServerApi): the system messages of
// the remote application server, kept in memory, one set per server (McStubServer), with the
// scope each user has given each message. publish stands in for the server's operator posting a
// message: every open mailbox of a user of the server's database gets McSystemMessagesChanged.
package com.zalralix.stubs.server;

import com.zalralix.api.McCallException;
import com.zalralix.api.mailbox.McMailbox;
import com.zalralix.api.sysmsg.McSystemMessage;
import com.zalralix.api.sysmsg.McSystemMessage.Scope;
import com.zalralix.api.sysmsg.McSystemMessagesChanged;
import com.zalralix.api.sysmsg.MiSystemMessageApi;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * A message is NEW for a user until the user sets it VISIBLE or HIDDEN; getMessages gives the
 * messages with the user's scope, ALL giving every message.
 */
public final class McStubSystemMessageApi implements MiSystemMessageApi {

	private static final Map<McStubServer, Messages> MESSAGES = Collections.synchronizedMap(new WeakHashMap<>());

	private final McStubServer server;
	private final McStubServerApi session;
	private final Messages messages;

	McStubSystemMessageApi(final McStubServer server, final McStubServerApi session) {
		this.server = server;
		this.session = session;
		this.messages = MESSAGES.computeIfAbsent(server, s -> new Messages());
	}

	/** The messages of one server by digest, and each user's scopes by login name and digest. */
	private static final class Messages {
		final Map<String, McSystemMessage> byDigest = new LinkedHashMap<>();
		final Map<String, Map<String, Scope>> scopes = new HashMap<>();
	}

	/**
	 * Posts the message on the server and tells the open mailboxes of the database's users.
	 *
	 * @return the message's digest
	 */
	public MiKey publish(final McSystemMessage message) {
		synchronized (this.messages) {
			this.messages.byDigest.put(message.getDigest().asCanonical(), message.withScope(Scope.NEW));
		}
		final McSystemMessagesChanged changed = new McSystemMessagesChanged(Collections.singletonList(message.getDigest()));
		McMailbox.forEach(mailbox -> {
			if (mailbox.getDatabaseShortname().equalsTS(this.server.getDatabaseShortname())) {
				mailbox.addMessage(changed);
			}
		});
		return message.getDigest();
	}

	private Map<String, Scope> userScopes() throws McCallException {
		final String user = this.session.getCredentials().getLoginName();
		return this.messages.scopes.computeIfAbsent(user, u -> new HashMap<>());
	}

	@Override
	public MiSet<McSystemMessage> getMessages(final Scope scope, final Predicate<? super McSystemMessage> filter) throws McCallException {
		synchronized (this.messages) {
			final Map<String, Scope> userScopes = userScopes();
			final MiSet<McSystemMessage> result = McTypeSafe.createLinkedHashSet();
			for (final Map.Entry<String, McSystemMessage> entry : this.messages.byDigest.entrySet()) {
				final Scope userScope = userScopes.getOrDefault(entry.getKey(), Scope.NEW);
				final McSystemMessage message = entry.getValue().withScope(userScope);
				if ((scope == Scope.ALL || scope == userScope) && filter.test(message)) {
					result.add(message);
				}
			}
			return result;
		}
	}

	@Override
	public boolean setMessageScope(final Scope scope, final Collection<MiKey> messageDigests) throws McCallException {
		if (scope == Scope.ALL) {
			throw new McCallException("ALL is no scope a message can be given");
		}
		synchronized (this.messages) {
			final Map<String, Scope> userScopes = userScopes();
			boolean changed = false;
			for (final MiKey digest : messageDigests) {
				final String id = digest.asCanonical();
				if (this.messages.byDigest.containsKey(id) && userScopes.getOrDefault(id, Scope.NEW) != scope) {
					userScopes.put(id, scope);
					changed = true;
				}
			}
			return changed;
		}
	}

}
