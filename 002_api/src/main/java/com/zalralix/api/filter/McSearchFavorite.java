/*
 * Holds a saved search: its title, a filter option, a boolean restriction expression and a sort
 * column and order. The String constructor parses the restriction first. If parsing fails, it logs
 * an error and stores McExpressionUtil.TRUE instead, so construction does not throw on bad text.
 * The copy constructor and the String constructor both delegate to the expression constructor, and
 * the copy takes the other favorite's values as they are. equals and hashCode use all six fields.
 */
package com.zalralix.api.filter;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.table.MeTableSortOrder;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McSearchFavorite implements MiSearchFavorite
{
	private static final Logger logger = LoggerFactory.getLogger(McSearchFavorite.class);

	private final MiText title;
	private final MiKey filterOptionName;
	private final MiText filterOptionTitle;
	private final MiExpression<McBooleanDataValue> restriction;
	private final MiKey sortColumn;
	private final MeTableSortOrder sortOrder;

	public McSearchFavorite(MiText title, MiKey filterOptionName, MiText filterOptionTitle, String restriction, MiKey sortColumn, MeTableSortOrder sortOrder)
	{
		// The parsing helper has to be static because it runs inside the delegating this(...)
		// call, before the instance exists.
		this(title, filterOptionName, filterOptionTitle, getRestrictionExpression(restriction, title), sortColumn, sortOrder);
	}

	public McSearchFavorite(MiText title, MiKey filterOptionName, MiText filterOptionTitle, MiExpression<McBooleanDataValue> restriction, MiKey sortColumn, MeTableSortOrder sortOrder)
	{
		this.title = title;
		this.filterOptionName = filterOptionName;
		this.filterOptionTitle = filterOptionTitle;
		this.restriction = restriction;
		this.sortColumn = sortColumn;
		this.sortOrder = sortOrder;

	}

	public McSearchFavorite(MiSearchFavorite other)
	{
		this(other.getTitle(), other.getFilterOptionName(), other.getFilterOptionTitle(), other.getRestriction(), other.getSortColumn(), other.getSortOrder());
	}

	private static MiExpression<McBooleanDataValue> getRestrictionExpression(String restriction, MiText searchFavoriteTitle)
	{
		McExpressionParser<McBooleanDataValue> parser = McExpressionParser.parser(restriction);
		try {
			return parser.parse();
		} catch(McParserException e) {
			// The guard skips building the log call when error logging is off, so title.asString
			// is only evaluated when the message is written.
			if(logger.isErrorEnabled()) {
				logger.error("Exception when parsing the restriction {} ({}) for search favorite {}, defaulting to TRUE", restriction, e.toString(), searchFavoriteTitle.asString());
			}
			return McExpressionUtil.TRUE;
		}
	}

	@Override
	public MiText getTitle()
	{
		return title;
	}

	@Override
	public MiKey getTitleAsKey()
	{
		// The key is built from the title's string form on each call rather than stored.
		return McKey.key(title.asString());
	}

	@Override
	public MiKey getFilterOptionName()
	{
		return filterOptionName;
	}

	@Override
	public MiText getFilterOptionTitle()
	{
		return filterOptionTitle;
	}

	@Override
	public MiExpression<McBooleanDataValue> getRestriction()
	{
		return restriction;
	}

	@Override
	public String getRestrictionString()
	{
		// The text is rebuilt from the parsed tree, so it need not match the string given to the
		// constructor. After a parse failure it reflects TRUE, not the original text.
		return getRestriction().getTree().toString();
	}

	@Override
	public MiKey getSortColumn()
	{
		return sortColumn;
	}

	@Override
	public MeTableSortOrder getSortOrder()
	{
		return sortOrder;
	}

	@Override
	public boolean isSortingDefined()
	{
		// Sorting counts as defined only when both hold: the column key is defined and the order
		// is not NONE. For example, a defined column with order NONE gives false.
		if(getSortColumn().isDefined() && getSortOrder() != MeTableSortOrder.NONE) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Every field is dereferenced here and in equals, so a favorite built with any null field
		// throws in both.
		result = prime * result + title.hashCode();
		result = prime * result + filterOptionName.hashCode();
		result = prime * result + filterOptionTitle.hashCode();
		result = prime * result + restriction.hashCode();
		result = prime * result + sortColumn.hashCode();
		result = prime * result + sortOrder.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		// This needs an exact class match, so a subclass instance is never equal. After that
		// check, the other favorite is read through its interface getters.
		if(getClass() != obj.getClass())
			return false;
		MiSearchFavorite other = (MiSearchFavorite)obj;
		if(!title.equalsTS(other.getTitle()))
			return false;
		if(!filterOptionName.equalsTS(other.getFilterOptionName()))
			return false;
		if(!filterOptionTitle.equalsTS(other.getFilterOptionTitle()))
			return false;
		// The restriction is compared with plain equals, the keys and texts with equalsTS, and the
		// sort order by enum identity.
		if(!restriction.equals(other.getRestriction()))
			return false;
		if(!sortColumn.equalsTS(other.getSortColumn()))
			return false;
		if(sortOrder != other.getSortOrder())
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("McSearchFavorite [title=").append(title)
				.append(", filterOptionName=").append(filterOptionName)
				.append(", filterOptionTitle=").append(filterOptionTitle)
				.append(", restriction=").append(restriction)
				.append(", sortColumn=").append(sortColumn)
				.append(", sortOrder=").append(sortOrder).append("]");
		return sb.toString();
	}

}
