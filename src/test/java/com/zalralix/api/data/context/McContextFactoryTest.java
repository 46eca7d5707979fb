/*
 * Checks that an evaluation context built from named records resolves field expressions. Each
 * record is registered under a prefix, and an expression such as order.Qty reads that record's
 * field. The context is built once through create, add and build, and then shared by the resolve
 * calls. When a name matches no prefix, copyResolvedValues throws, copyResolvedValuesOpt gives
 * none, and copyResolvedValuesIfExists keeps only the entries that resolve.
 */
package com.zalralix.api.data.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.collection.McExprDataValues;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiExprDataValues;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.errorhandling.McError;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class McContextFactoryTest {

	@Test
	void resolvesFieldExpressionsOverRecords() {
		final MiRecordValue order = McRecordValue.create().setInt("Qty", 3).setAmount("Price", new BigDecimal("2.50")).setStr("Name", "Ann");
		final MiRecordValue customer = McRecordValue.create().setStr("Name", "Bob");
		// The order record is registered as "order" and the customer record as "customer." with
		// its dot. The expressions below reach both as prefix, dot, field.
		final MiEvaluationContext context = McContextFactory.create("order", order).add("customer.", customer).build();

		final MiExprDataValues exprs = McExprDataValues.create().setAmountExpr("Total", "order.Qty * order.Price")
				.setStrExpr("Label", "order.Name + '/' + customer.Name").setIntExpr("Next", "order.Qty + 1");
		assertEquals("order.Qty + 1", exprs.getExpr("Next").getTree().toString());
		final MiRecordValue resolved = exprs.copyResolvedValues(context);
		// Total is Qty times Price: 3 × 2.50 = 7.50.
		assertEquals(new BigDecimal("7.50"), resolved.getAmount("Total"));
		assertEquals("Ann/Bob", resolved.getStr("Label"));
		assertEquals(4, resolved.getInt("Next"));

		// without prefix the record's fields are plain names; "result." is the default prefix
		assertEquals(3, McExprDataValues.create().setIntExpr("N", "Qty").getInt("N", McContextFactory.createNoPrefix(order).build()));
		assertEquals(3, McExprDataValues.create().setIntExpr("N", "result.Qty").getInt("N", McContextFactory.create(order).build()));

		// a name outside every prefix does not resolve
		final MiExprDataValues unknown = McExprDataValues.create().setIntExpr("N", "Qty").setIntExpr("M", "order.Qty");
		// N refers to Qty without a prefix, which this context does not know, so the whole
		// resolution gives none.
		assertTrue(unknown.copyResolvedValuesOpt(context).isNone());
		// Only M resolves, to order.Qty = 3, and N is left out of the result.
		assertEquals(3, unknown.copyResolvedValuesIfExists(context).getInt("M"));
		assertThrows(McError.class, () -> unknown.copyResolvedValues(context));
	}
}
