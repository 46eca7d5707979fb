/*
 * Tests reading notification specifications from XML and building them with a stack builder. spec
 * wraps XML text in a McFileResource, and getX parses it against the schema; a violation comes as
 * McError with a McParseFailedException cause. The builder takes calls in matched push/pop pairs
 * that mirror the XML nesting, and build gives the resulting notification type extension. A call
 * outside its enclosing element throws.
 */
package com.zalralix.api.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;

import java.util.List;

import org.junit.jupiter.api.Test;

class McNotificationSpecTest {

	private static McNotificationSpec spec(final String xml) {
		// The resource is named "notifications" and holds the XML as TEXT.
		return new McNotificationSpec(new McFileResource(McKey.key("notifications"), McFileResource.MeType.TEXT, "test", xml));
	}

	@Test
	void getXReadsANotificationSpec() {
		assertNotNull(spec("<MNSL version='1'>"
				+ "<Notification type='OrderLate' title='Order late'><Query entity='Order'/></Notification>"
				+ "</MNSL>").getX());
	}

	@Test
	void aDocumentThatBreaksTheSchemaIsRefused() {
		// The root element is not MNSL, so schema validation fails, and its message names
		// NotificationSpec.
		final McError error = assertThrows(McError.class, () -> spec("<Notifications/>").getX());
		final McParseUtil.McParseFailedException cause = assertInstanceOf(McParseUtil.McParseFailedException.class, error.getCause());
		assertTrue(cause.getMessage().contains("NotificationSpec"), cause.getMessage());
	}

	@Test
	void theStackResolvesOneNotification() {
		final MiNotificationSpecStack.MiStackBuilder builder = McNotificationSpecStack.create();
		builder.pushNotification(McKey.key("OrderLate"), McText.text("Order late"));
		builder.pushQuery(McKey.key("Order"));
		builder.restriction(McExpressionUtil.TRUE);
		builder.popQuery();
		// The workspace link spec is opened after the query is closed, on the same level inside
		// the notification.
		builder.pushWorkspaceLinkSpec(McKey.key("Orders"), McKey.key("order.png"));
		// "^1" in the description is filled by the first argument, OrderNo; the addColumn inside
		// the description adds to the query's columns.
		builder.pushDescription(McStringDataValue.createUnlimited("Order ^1"));
		builder.addDescriptionArgument(McKey.key("OrderNo"));
		builder.addColumn(McKey.key("OrderNo"));
		builder.popDescription();
		builder.pushWaypoints();
		builder.pushWaypoint(McKey.key("OrderFilter"));
		builder.addMatchPair(McPair.create(McKey.key("Customer"), McKey.key("CustomerNo")));
		builder.popWaypoint();
		builder.popWaypoints();
		builder.pushTarget(McKey.key("OrderCard"), McKey.key("OrderNo"));
		// A column added inside the target also reaches the query, which makes two columns:
		// OrderNo and Status.
		builder.addColumn(McKey.key("Status"));
		builder.popTarget();
		builder.popWorkspaceLinkSpec();
		// Gives the entity and key columns that remove a notification along with its source row.
		builder.addRemoveWith(McKey.key("Order"), List.of(McKey.key("OrderNo")));
		builder.popNotification();
		final MiNotificationSpecStack stack = builder.build();

		final MiNotificationTypeExtension extension = stack.getNotificationTypeExtension().get();
		assertEquals("OrderLate", extension.getNotificationType().asString());
		assertEquals("Order late", extension.getTitle().asString());
		final MiQuerySpec query = extension.getQuerySpec().get();
		assertEquals("Order", query.getEntity().asString());
		// The restriction is kept as the same instance that was passed in, not as a copy.
		assertSame(McExpressionUtil.TRUE, query.getRestriction());
		// columns added after the query was closed still reach it
		assertEquals(2, query.getColumns().size());
		final MiWorkspaceLinkSpec link = extension.getWorkspaceLinkSpec();
		assertEquals("Orders", link.getWorkspaceName().asString());
		// The description argument ends up in the second half of the title-and-arguments pair.
		assertEquals("OrderNo", link.getTitleAndArguments().getSecond().get(0).asString());
		assertEquals(1, link.getWaypoints().size());
		assertEquals("OrderFilter", link.getWaypoints().get(0).getPaneName().asString());
		assertEquals("CustomerNo", link.getWaypoints().get(0).getMatchPairs().get(0).getSecond().asString());
		assertEquals("OrderNo", link.getTarget().getPaneField().asString());
		assertEquals("Order", extension.getRemoveWithSpecs().get(0).getEntity().asString());
	}

	@Test
	void aCallOutOfOrderIsRejected() {
		final MiNotificationSpecStack.MiStackBuilder builder = McNotificationSpecStack.create();
		// pushQuery before any notification is open throws.
		assertThrows(McError.class, () -> builder.pushQuery(McKey.key("Order")));
		builder.pushNotification(McKey.key("OrderLate"), McText.text("Order late"));
		// addColumn straight inside a notification, outside a query, description or target,
		// throws.
		assertThrows(McError.class, () -> builder.addColumn(McKey.key("OrderNo")));
		// The notification was pushed but never popped, so build yields no extension.
		assertFalse(builder.build().getNotificationTypeExtension().isDefined());
	}
}
