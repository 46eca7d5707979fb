/*
 * Tests parsing and writing workspace links, which are a slash-separated path made of a workspace
 * and its panes, each with ;-separated options. McWorkspaceLink.parse gives an optional link, and
 * next() walks the pane path in order, so successive calls return successive panes. Links are
 * written through the builders and toUriPart. Reading written text back must give exactly the same
 * text, which shows that quoting, '+' for a space and backslash escapes survive the round trip.
 * Client links wrap a window link in a URI that carries host and port.
 */
package com.zalralix.api.links;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.McText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.net.URI;

import org.junit.jupiter.api.Test;

class McWorkspaceLinkLexerTest {

	@Test
	void parsesLinkThroughLexer() {
		// The workspace "ns:Orders" has the title 'All+orders', where '+' reads as a space. In
		// List's restriction ~( ... ), the quoted 'a (b)' must not close the group early. The
		// title uses \' as an escape, and focusKey holds a map of ~(...) values. "@Price" after
		// the last pane names the target field.
		final MiWorkspaceLink link = McWorkspaceLink.parse(
				"/ns:Orders;title='All+orders'/List;restriction=~(Status='a (b)' and Qty>1),title='It\\'s+open';focusKey=(Id=~(42),Name=~('x'))/Detail@Price").get();
		// The workspace name is compared after McNamespace.normalize, so a namespaced name is held
		// in normalized form.
		assertTrue(link.getWorkspaceName().equalsTS(McNamespace.normalize(McKey.key("ns:Orders"))));
		assertEquals("All orders", link.getTitle().asString());

		// Each next() call moves one pane along the path; the second call returns Detail.
		final MiPaneLink list = link.next();
		assertEquals("List", list.getPaneName().asString());
		assertTrue(list.getPaneRestrictionExpression().isDefined());
		assertEquals("It's open", list.getPaneRestrictionTitle().asString());
		// Focus values written as ~(42) and ~('x') read back as the user strings "42" and "x".
		assertEquals("42", list.getFocusKeyMap().getTS(McKey.key("Id")).asUserString());
		assertEquals("x", list.getFocusKeyMap().getTS(McKey.key("Name")).asUserString());

		final MiPaneLink detail = link.next();
		assertEquals("Detail", detail.getPaneName().asString());
		// The target field is asked of the link, not of the last pane.
		assertEquals("Price", link.getTargetPaneField().asString());
	}

	@Test
	void refusesUnclosedRestriction() {
		// The group opened by ~( is never closed, so parse throws McError instead of returning
		// none.
		assertThrows(McError.class, () -> McWorkspaceLink.parse("/Ws/List;restriction=~(a=(1),title='t'"));
	}

	@Test
	void readsBackWrittenLink() throws Exception {
		final MiDataValueMap focus = new McDataValueMap();
		// '%' and '+' both have a meaning in link text, so the writer must escape them for "50%+x"
		// to come back as it was.
		focus.put(McKey.key("Name"), McDataValue.string("50%+x"));
		final McPaneLink untitled = new McPaneLink.Builder(McKey.key("List"))
				.setPaneRestriction(McExpressionParser.parser("Qty > 1", McBooleanDataValue.class).parse())
				.setFocusKeyMap(focus)
				.build();
		final McPaneLink titled = new McPaneLink.Builder(McKey.key("Detail"))
				.setPaneRestrictionTitle(McText.text("a+b's \\ 10%"))
				.build();
		final MiList<MiPaneLink> path = McTypeSafe.createArrayList();
		path.add(untitled);
		path.add(titled);
		final String written = new McWorkspaceLink.Builder(McKey.key("Ws")).setPanePath(path).build().toUriPart();

		final MiWorkspaceLink read = McWorkspaceLink.parse(written).get();
		final MiPaneLink first = read.next();
		assertTrue(first.getPaneRestrictionExpression().isDefined());
		assertEquals("50%+x", first.getFocusKeyMap().getTS(McKey.key("Name")).asUserString());
		assertEquals("a+b's \\ 10%", read.next().getPaneRestrictionTitle().asString());
		// Writing the parsed link again gives identical text, so the written form is stable across
		// a round trip.
		assertEquals(written, read.toUriPart());
	}

	@Test
	void readsOptionalPartsAndRefusesMalformedLinks() {
		// A trailing slash with no panes gives a link with no next pane, and it counts as
		// complete.
		final MiWorkspaceLink bare = McWorkspaceLink.parse("/Ws/").get();
		assertEquals("Ws", bare.getWorkspaceName().asString());
		assertFalse(bare.hasNext());
		assertTrue(bare.isComplete());
		// A lone slash, and a link that starts with a host part "//host", both give none instead
		// of throwing.
		assertTrue(McWorkspaceLink.parse("/").isNone());
		assertTrue(McWorkspaceLink.parse("//host/Ws").isNone());

		// keywords in any case; a restriction leaves the link incomplete, aimed at its last pane
		final MiWorkspaceLink restricted = McWorkspaceLink.parse("/Ws/List;RESTRICTION=~(Qty>1),Title='t'/Detail").get();
		assertFalse(restricted.isComplete());
		// The target pane is Detail, the last pane in the path.
		assertEquals("Detail", restricted.getTargetPaneName().asString());
		assertTrue(restricted.next().getPaneRestrictionExpression().isDefined());

		// the grammar wants a title after a restriction
		assertThrows(McError.class, () -> McWorkspaceLink.parse("/Ws/List;restriction=~(Qty>1)"));
	}

	@Test
	void writesClientLinkAndReadsItBack() throws Exception {
		final MiDataValueMap focus = new McDataValueMap();
		focus.put(McKey.key("Name"), McDataValue.string("a, b+c 50%"));
		final MiList<MiPaneLink> path = McTypeSafe.createArrayList();
		path.add(new McPaneLink.Builder(McKey.key("List"))
				.setPaneRestriction(McExpressionParser.parser("Qty > 1", McBooleanDataValue.class).parse())
				.setPaneRestrictionTitle(McText.text("Big, small ones"))
				.setFocusKeyMap(focus)
				.build());
		path.add(new McPaneLink.Builder(McKey.key("Detail")).setTargetPaneField(McKey.key("Price")).build());
		final MiWorkspaceLink link = new McWorkspaceLink.Builder(McKey.key("ns:Orders"))
				.setTitle(McText.text("C++ orders, open ones"))
				.setPanePath(path)
				.build();
		final MiWindowLink windowLink = new McWindowLink.Builder(link).build();
		// Host and port go into the URI's authority; only the scheme is checked before reading the
		// URI back.
		final URI uri = new McClientLink.Builder(windowLink).setHost("localhost").setPort(9999).build().toUri();
		assertEquals("zalralix", uri.getScheme());

		// "Main" becomes the target window name; the empty trailer means nothing is cut from the
		// path.
		final McClientLink read = new McClientLink.Builder(uri, "Main", "").build();
		assertEquals("localhost", read.getServerAddress());
		assertEquals(9999, read.getServerPort());
		assertEquals("Main", read.getWindowLink().getTargetWindowName().asString());
		final MiWorkspaceLink readLink = (MiWorkspaceLink) read.getWindowLink().getLink().get();
		// The whole link read back is equal to the one built, covering name, title and pane path
		// together.
		assertEquals(link, readLink);
		assertEquals("C++ orders, open ones", readLink.getTitle().asString());
		final MiPaneLink list = readLink.next();
		assertEquals("Big, small ones", list.getPaneRestrictionTitle().asString());
		assertEquals("a, b+c 50%", list.getFocusKeyMap().getTS(McKey.key("Name")).asUserString());
		assertEquals("Price", readLink.getTargetPaneField().asString());

		// without a host the path follows the scheme; a trailer is cut off before parsing
		final McClientLink local = new McClientLink.Builder(new URI("zalralix://Ws/List/WINDOW-switchboard"), null, "/WINDOW-switchboard").build();
		// With no host, the server address is an empty string, not null.
		assertEquals("", local.getServerAddress());
		assertEquals("/Ws/List", local.getWindowLink().toUriPart());
	}

	@Test
	void readsBackRestrictionStartingWithGroup() throws Exception {
		final MiList<MiPaneLink> path = McTypeSafe.createArrayList();
		// The restriction starts with its own '(' right after "~(", so the reader must tell a
		// nested group apart from the group that encloses the restriction.
		path.add(new McPaneLink.Builder(McKey.key("List"))
				.setPaneRestriction(McExpressionParser.parser("(Qty > 1 or Qty < 0) and Name = 'x'", McBooleanDataValue.class).parse())
				.build());
		final String written = new McWorkspaceLink.Builder(McKey.key("Ws")).setPanePath(path).build().toUriPart();
		final MiWorkspaceLink read = McWorkspaceLink.parse(written).get();
		// Only the text round trip is checked, which is enough to show the leading group was read
		// whole.
		assertEquals(written, read.toUriPart());
	}
}
