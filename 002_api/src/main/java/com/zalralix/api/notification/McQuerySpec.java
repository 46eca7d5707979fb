/*
 * Immutable query over one entity, holding a column list and a boolean restriction expression,
 * built through Builder. The Builder starts with an empty column list and a restriction parsed
 * from the text "true". A query that is never given a restriction therefore keeps that always-true
 * expression.
 */
package com.zalralix.api.notification;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McQuerySpec implements MiQuerySpec {

	private final MiList<MiKey> columns;
	private final MiExpression<McBooleanDataValue> restriction;
	private final MiKey entity;

	public static class Builder {

		private final MiKey entity;
		private MiList<MiKey> columns;
		private MiExpression<McBooleanDataValue> restriction;

		public Builder(MiKey entity) {
			this.columns = McTypeSafe.createArrayList();
			this.entity = entity;
			try {
				// The fixed text is parsed again for every new builder. A parser exception here is
				// wrapped in McError, so the constructor declares no checked exception.
				restriction = McExpressionParser.parser("true", McBooleanDataValue.class).parse();
			} catch (McParserException e) {
				throw McError.create(e);
			}
		}

		public Builder setColumns(MiList<MiKey> theColumns) {
			// Keeps the caller's list object. McNotificationSpecStack passes its live column list
			// here, so later additions to that list appear in the built spec.
			columns = theColumns;
			return this;
		}

		public Builder setRestriction(MiExpression<McBooleanDataValue> aRestriction) {
			restriction = aRestriction;
			return this;
		}

		public MiQuerySpec build() {
			return new McQuerySpec(this);
		}

	}

	private McQuerySpec(Builder builder) {
		// All fields are taken over by reference; nothing is copied.
		columns = builder.columns;
		entity = builder.entity;
		restriction = builder.restriction;
	}

	@Override
	public MiList<MiKey> getColumns() {
		return columns;
	}

	@Override
	public MiExpression<McBooleanDataValue> getRestriction() {
		return restriction;
	}

	@Override
	public MiKey getEntity() {
		return entity;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("McQuerySpec [columns=");
		builder.append(columns);
		builder.append(", entity=");
		builder.append(entity);
		builder.append(", restriction=");
		builder.append(restriction);
		builder.append("]");
		return builder.toString();
	}

}
