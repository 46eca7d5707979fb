/*
 * Tests how queries join. Expressions are combined with "and", container-specific expressions and
 * sort orders are concatenated in order, and row ranges are merged. It also covers restriction
 * expressions, filtering sort orders by known columns, copying through the builder, and refusal of
 * a two-operand operator given one value.
 */
package com.zalralix.api.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.query.McSortOrder.MeSortType;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class McQueryTest {

	/**
	 * Two distinct sort orders, so the joined order can be checked.
	 */
	private static final McSortOrder BY_NAME = new McSortOrder(McKey.key("Name"), MeSortType.ASCENDING);
	private static final McSortOrder BY_QTY = new McSortOrder(McKey.key("Qty"), MeSortType.DESCENDING);

	/**
	 * Queries are compared by the text of their expression tree.
	 */
	private static String text(final MiQuery query) {
		return query.getExpression().getExpression().getTree().toString();
	}

	@Test
	void joinsRestrictionsOrderingAndRowRanges() {
		// user restriction "An" on a string field is a prefix match, on an integer field an equality
		final MiExpression<McBooleanDataValue> name = McRestrictionExpressionUtil.createExpressionFromRestriction(McKey.key("Name"),
				McStringDataType.getUnlimited(), McStr.val("An"), false, MeRestrictionOperator.PREFIX);
		final MiExpression<McBooleanDataValue> qty = McRestrictionExpressionUtil.createExpressionFromRestriction(McKey.key("Qty"),
				McIntegerDataType.get(), McInt.val(5), false, MeRestrictionOperator.PREFIX);
		// first: a prefix restriction on Name, range McRowRange(25), sorted by Name. second: Qty =
		// 5 with container-specific "index:Qty", range from 50, sorted by Qty descending.
		final MiQuery first = McQuery.builder().setExpression(name).setRowRange(new McRowRange(25)).addSortOrders(BY_NAME).build();
		final MiQuery second = McQuery.create(McQueryExpression.queryExpressionAdmission(McQueryExpression.queryExpression(qty))
				.andContainerSpecific("index:Qty").toQueryExpression(), McRowRange.from(50), Arrays.asList(BY_QTY));

		assertEquals("Name like 'An*'", text(first));
		assertEquals("Qty = 5", text(second));
		// The joined query takes the container-specific expressions from second only, since first
		// has none, and its sort orders are first's followed by second's.
		final MiQuery joined = first.joinWith(second);
		assertEquals(text(first) + " and " + text(second), text(joined));
		assertEquals(Arrays.asList("index:Qty"), joined.getExpression().getContainerSpecificExpressions());
		assertEquals(Arrays.asList(BY_NAME, BY_QTY), joined.getSortOrders());
		// the first query's page size from the second query's position
		assertEquals(new McRowRange(50, 25), joined.getRowRange().get());
		// without a range of its own the other query's range is taken as it is
		assertEquals(McRowRange.from(50), McQuery.create(qty).joinWith(second).getRowRange().get());
		// Two queries without ranges join to a query without a range.
		assertTrue(McQuery.empty().joinWith(McQuery.empty()).getRowRange().isNone());

		// a restriction's query joins the same way; filter drops sort orders on unknown columns
		final MiQuery restricted = McQueryRestriction.create("Qty > 5", McKey.key("Qty")).getQuery().joinWith(first);
		assertEquals("Qty > 5 and " + text(first), text(restricted));
		// restricted carries only first's sort on Name, so keeping the columns [Qty] leaves no
		// sort orders.
		assertEquals(Arrays.asList(), restricted.filter(McTypeSafe.createArrayList(McKey.key("Qty"))).getSortOrders());
		// A builder seeded with a query builds an equal query.
		assertEquals(McQuery.builder(joined).build(), joined);
		// BETWEEN needs two values, so the single-value overload throws McError.
		assertThrows(McError.class, () -> McRestrictionExpressionUtil.createExpressionFromRestriction(MeRestrictionOperator.BETWEEN,
				McKey.key("Qty"), McIntegerDataType.get(), McInt.val(5), false));
	}
}
