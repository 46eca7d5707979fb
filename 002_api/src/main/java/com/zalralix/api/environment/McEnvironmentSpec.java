/*
 * Holds one binding of an environment: the entity key, a string expression for its path, a set of
 * plain columns, a set of columns paired with value expressions, and a boolean restriction.
 * Instances are made only through the nested Builder. The Builder starts with empty column sets
 * and a restriction parsed from the literal "true", and the setters replace these. The spec keeps
 * the Builder's set and expression objects by reference, so the set instances passed to the
 * setters are the ones the getters return.
 */
package com.zalralix.api.environment;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

public final class McEnvironmentSpec implements MiEnvironmentSpec {

	private final MiKey entity;
	private final MiExpression<McStringDataValue> path;
	private final MiSet<MiKey> columns;
	private final MiSet<MiPair<MiKey, MiExpression<McDataValue>>> columnsWithValues;
	private final MiExpression<McBooleanDataValue> restriction;

	/**
	 * The entity and path are fixed when the Builder is created; columns, columns with values and
	 * restriction may be set any number of times before build, and the last value wins.
	 */
	public static class Builder {
		private final MiKey entity;
		private final MiExpression<McStringDataValue> path;
		private MiSet<MiKey> columns;
		private MiSet<MiPair<MiKey, MiExpression<McDataValue>>> columnsWithValues;
		private MiExpression<McBooleanDataValue> restriction;

		public Builder(final MiKey entity, final MiExpression<McStringDataValue> path) {
			columns = McTypeSafe.createHashSet();
			columnsWithValues = McTypeSafe.createHashSet();
			this.entity = entity;
			this.path = path;
			try {
				// Parsing the literal "true" gives a restriction that holds when no setRestriction
				// call follows; a parser failure here is rethrown unchecked through McError.
				this.restriction = McExpressionParser.parser("true", McBooleanDataValue.class).parse();
			} catch(final McParserException e) {
				throw McError.create(e);
			}
		}

		public Builder setColumns(final MiSet<MiKey> theColumns) {
			// The given set is stored as it stands, replacing the empty default.
			columns = theColumns;
			return this;
		}

		public Builder setColumnsWithValues(final MiSet<MiPair<MiKey, MiExpression<McDataValue>>> theColumnsWithValues) {
			columnsWithValues = theColumnsWithValues;
			return this ;
		}

		public Builder setRestriction(final MiExpression<McBooleanDataValue> aRestriction) {
			restriction = aRestriction;
			return this ;
		}

		public McEnvironmentSpec build() {
			return new McEnvironmentSpec(this) ;
		}

	}

	/**
	 * Copies the Builder's field references, so the spec and the Builder share the same set
	 * objects.
	 */
	private McEnvironmentSpec(final McEnvironmentSpec.Builder builder){
		entity = builder.entity;
		path = builder.path;
		columns = builder.columns;
		columnsWithValues = builder.columnsWithValues;
		restriction = builder.restriction;
	}

	@Override
	public MiKey getEntity() {
		return entity;
	}

	@Override
	public MiExpression<McStringDataValue> getPath() {
		return path;
	}

	@Override
	public MiSet<MiKey> getColumns() {
		return columns;
	}

	@Override
	public MiSet<MiPair<MiKey, MiExpression<McDataValue>>> getColumnsWithValues() {
		return columnsWithValues;
	}

	@Override
	public MiExpression<McBooleanDataValue> getRestriction() {
		return restriction;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder() ;
		builder.append("McEnvironmentSpec [entity=") ;
		builder.append(entity) ;
		builder.append(", path=") ;
		builder.append(path) ;
		builder.append(", columns=") ;
		builder.append(columns) ;
		builder.append(", columns with values=") ;
		builder.append(columnsWithValues) ;
		builder.append(", restriction=") ;
		builder.append(restriction) ;
		builder.append("]") ;
		return builder.toString() ;
	}
}
