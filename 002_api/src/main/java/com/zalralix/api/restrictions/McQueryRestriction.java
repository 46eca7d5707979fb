/*
 * Restricts by a query together with an ordered set of field names. An instance is built directly
 * from a query and names, from a container filter's properties, or from an expression string. That
 * string is parsed as a boolean expression and wrapped into a query. Equality needs an equal query
 * and equal field-name sets, and hashCode combines both parts.
 */
package com.zalralix.api.restrictions;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.events.MiContainerEventData;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.MiQuery;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;

/**
 * McQueryRestriction
 *
 */
public class McQueryRestriction extends McAbstractRestriction implements MiRestriction
{

	private static final long serialVersionUID = 1;
	private final MiQuery query;
	private final MiSet<MiKey> fieldNames;

	public McQueryRestriction(MiQuery query, Iterable<MiKey> fieldNames)
	{
		this.query = query;
		// A linked hash set keeps the first-seen order of field names and drops duplicates, so the
		// names a, b, a are kept as a, b.
		this.fieldNames = McTypeSafe.createLinkedHashSet(fieldNames);
	}

	public McQueryRestriction(MiContainerEventData.MiFilterProperties filterProperties)
	{
		this.query = filterProperties.getQuery();
		this.fieldNames = McTypeSafe.createLinkedHashSet(filterProperties.getFieldNames());
	}

	/**
	 * Parsing happens first, so a malformed string fails here with the error from parseExpression,
	 * and no query object is built.
	 */
	public static McQueryRestriction create(String query, MiKey... fieldNames)
	{
		final MiExpression<McBooleanDataValue> expression = parseExpression(query);
		return create(expression, fieldNames);
	}

	public static McQueryRestriction create(MiExpression<McBooleanDataValue> expression, MiKey... fieldNames)
	{
		final MiQuery searchRestriction = McQuery.create(expression);
		// With no field names passed, the varargs array is empty and the restriction holds an
		// empty field-name set.
		final MiList<MiKey> fieldNameList = McTypeSafe.convertList(Arrays.asList(fieldNames));
		return new McQueryRestriction(searchRestriction, fieldNameList);
	}

	private static MiExpression<McBooleanDataValue> parseExpression(String query)
	{
		try {
			return McExpressionParser.parser(query, McBooleanDataValue.class).parse();
		} catch(final McParserException e) {
			// This rethrows the checked parser exception as the unchecked throwable McError.create
			// builds, so neither create overload needs a throws clause.
			throw McError.create(e);
		}
	}

	public MiQuery getQuery()
	{
		return query;
	}

	public Iterable<MiKey> getFieldNames()
	{
		return fieldNames;
	}

	@Override
	public boolean equalsTS(MiRestriction other)
	{
		if(other == this) {
			return true;
		}
		else if(other instanceof McQueryRestriction) {
			final McQueryRestriction otherRestriction = (McQueryRestriction)other;
			if(query.equals(otherRestriction.query) && fieldNames.equalsTS(otherRestriction.fieldNames)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fieldNames == null) ? 0 : fieldNames.hashCode());
		result = prime * result + ((query == null) ? 0 : query.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("McQueryRestriction [query=").append(query).append(", fieldNames=").append(fieldNames).append("]").toString();
	}

}
