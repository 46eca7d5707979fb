/*
 * The test runs on the stub server set up by McStubServerTestSupport under the name "sysmsg-demo".
 * It opens leases for two users and a mailbox scope for the first one, all closed by
 * try-with-resources, and publishes two messages through the stub system-message API. It checks
 * that each publish posts its own McSystemMessagesChanged entry to the mailbox. It then checks
 * that scope changes made by one user leave the other user's view untouched.
 */
package com.zalralix.api.sysmsg;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McCallException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.McStubServerTestSupport;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.callbacks.McCallbackHandlerStub;
import com.zalralix.api.mailbox.McMailbox;
import com.zalralix.api.mailbox.MiMailboxScope;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.api.sysmsg.McSystemMessage.Scope;
import com.zalralix.api.sysmsg.McSystemMessage.TimeValues;
import com.zalralix.stubs.server.McStubSystemMessageApi;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * System messages posted on the stand-in server reach the users' mailboxes, and each user scopes
 * them on his own.
 */
class MiSystemMessageApiTest extends McStubServerTestSupport {

	MiSystemMessageApiTest() {
		super("sysmsg-demo");
	}

	private static McSystemMessage message(final String title, final Instant from, final Instant to) {
		// Every message starts in scope NEW, with the title as its default text and a German text
		// whose title is the same plus " (de)".
		return new McSystemMessage(new TimeValues(from, to, TimeValues.StartAt.START, to), Scope.NEW, new McSystemMessage.Text(title, "", Locale.ROOT),
				Map.of(Locale.GERMAN, new McSystemMessage.Text(title + " (de)", "", Locale.GERMAN)));
	}

	private static List<String> titles(final Iterable<McSystemMessage> messages) {
		final List<String> titles = new ArrayList<>();
		// Each entry reads "title:scope", for example "Maintenance:NEW".
		messages.forEach(m -> titles.add(m.getDefaultText().getTitle().asString() + ":" + m.getScope()));
		return titles;
	}

	@Test
	void postedMessagesReachTheMailboxAndEachUserScopesThem() throws Exception {
		final Instant now = Instant.now();
		final McZalralixUserPrincipal anna = user("anna", "secret");
		try (MiUserLease annasLease = McServerApiServices.get().createUserLease(anna, new McCallbackHandlerStub());
				MiUserLease bensLease = McServerApiServices.get().createUserLease(user("ben", "pw"), new McCallbackHandlerStub());
				MiMailboxScope mailbox = McMailbox.forUser(anna)) {
			final McStubSystemMessageApi server = (McStubSystemMessageApi)annasLease.get().getSystemMessageApi();
			// The maintenance window runs from an hour ago to an hour ahead, so that message is
			// active; the upgrade only starts tomorrow.
			final MiKey maintenance = server.publish(message("Maintenance", now.minus(Duration.ofHours(1)), now.plus(Duration.ofHours(1))));
			final MiKey upgrade = server.publish(message("Upgrade", now.plus(Duration.ofDays(1)), now.plus(Duration.ofDays(2))));

			final List<List<MiKey>> changes = new ArrayList<>();
			// Action DELETE removes each message as it is read, so the following check with KEEP
			// finds the mailbox empty.
			for (final McSystemMessagesChanged changed : mailbox.getMailbox().get().getMessages(McSystemMessagesChanged.class, McMailbox.Action.DELETE)) {
				changes.add(List.copyOf(changed.getNewMessageIDs()));
			}
			// One change notice is expected per publish, in publish order, and each notice holds
			// only that message's id.
			assertEquals(List.of(List.of(maintenance), List.of(upgrade)), changes);
			assertFalse(mailbox.getMailbox().get().getAllMessages(McMailbox.Action.KEEP).iterator().hasNext());

			final MiSystemMessageApi annas = annasLease.get().getSystemMessageApi();
			assertEquals(List.of("Maintenance:NEW", "Upgrade:NEW"), titles(annas.getMessages(Scope.NEW)));
			// The isActive filter drops the upgrade, whose window starts tomorrow.
			assertEquals(List.of("Maintenance:NEW"), titles(annas.getMessages(Scope.ALL, McSystemMessage::isActive)));

			assertTrue(annas.setMessageScope(Scope.HIDDEN, maintenance));
			// The result is true only when a scope actually changes; setting HIDDEN a second time
			// reports false.
			assertFalse(annas.setMessageScope(Scope.HIDDEN, maintenance));
			// The unknown key does not make the call fail; the result is true because the upgrade
			// did change.
			assertTrue(annas.setMessageScope(Scope.VISIBLE, List.of(upgrade, McKey.key("unknown"))));
			assertEquals(List.of("Maintenance:HIDDEN", "Upgrade:VISIBLE"), titles(annas.getMessages(Scope.ALL)));
			// Both messages have left NEW, so this list is now empty.
			assertEquals(List.of(), titles(annas.getMessages(Scope.NEW)));
			// Asking for Locale.GERMANY, which is de_DE, still finds the text stored under plain
			// German.
			assertEquals("Upgrade (de)", annas.getMessages(Scope.VISIBLE).iterator().next().getLocalizedText(Locale.GERMANY).getTitle().asString());

			// Ben has not seen them yet.
			assertEquals(List.of("Maintenance:NEW", "Upgrade:NEW"), titles(bensLease.get().getSystemMessageApi().getMessages(Scope.NEW)));
			// ALL is a scope for queries only and cannot be set on a message.
			assertThrows(McCallException.class, () -> annas.setMessageScope(Scope.ALL, upgrade));
		}
	}

}
