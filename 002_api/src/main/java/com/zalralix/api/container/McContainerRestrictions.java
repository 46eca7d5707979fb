/*
 * Static helpers that read a container restriction against a container pane and pull out the key
 * values, row number, search query or field list that it implies. The pane type decides the
 * branch. Key resolution answers only for non-filter panes, while query and field resolution
 * answer only for filter panes. On filter panes the pane's navigation command supplies a baseline
 * that the restriction may replace or extend.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.McReadTypeRestriction;
import com.zalralix.api.restrictions.McTableRowKeyRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand.MiRead;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand.MiSearchNavigationCommand;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand.MiWith;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final  class McContainerRestrictions{
	private McContainerRestrictions() {
		// only static methods
	}

	public static MiOpt<MiKeyValues> resolveKey(MiContainerPane containerPane, MiOpt<MiContainerRestriction> containerRestriction) {
		if(containerRestriction.isDefined())
			return resolveKey(containerPane, containerRestriction.get());
		return McOpt.<MiKeyValues>none();
	}

	/**
	 * Filter panes never yield a key, even when the restriction carries key values.
	 */
	public static MiOpt<MiKeyValues> resolveKey(MiContainerPane containerPane, MiContainerRestriction containerRestriction) {
		if(!containerPane.getPaneName().isPaneType(MePaneType.FILTER))
			return resolveKey(McOpt.opt(containerRestriction.getRestriction()));
		return McOpt.<MiKeyValues>none();
	}

	/**
	 * Unwraps table-row-key restrictions recursively through their base pane restriction until a
	 * key-values restriction is found; any other restriction type, or an undefined option, gives
	 * none.
	 */
	private static MiOpt<MiKeyValues> resolveKey(MiOpt<MiRestriction> optRestriction) {
		if(optRestriction.isDefined()) {
			MiRestriction restriction = optRestriction.get();
			if(restriction instanceof McTableRowKeyRestriction)
				return resolveKey((((McTableRowKeyRestriction)restriction).getBasePaneRestriction()));
			if(restriction instanceof McKeyValuesRestriction)
				return McOpt.opt(((McKeyValuesRestriction) restriction).getKeyValues());
		}
		return McOpt.<MiKeyValues>none();
	}

	/**
	 * Only table-row-key restrictions carry a row number; every other restriction, and an
	 * undefined option in the overload below, gives 0.
	 */
	public static int resolveRowNumber(MiContainerRestriction containerRestriction) {
		MiRestriction restriction = containerRestriction.getRestriction();
		if(restriction instanceof McTableRowKeyRestriction)
			return ((McTableRowKeyRestriction)restriction).getRowNumber();
		return 0;
	}

	public static int resolveRowNumber(MiOpt<MiContainerRestriction> containerRestriction) {
		if(containerRestriction.isDefined())
			return resolveRowNumber(containerRestriction.get());
		return 0;
	}

	public static MiOpt<MiQuery> resolveQuery(MiContainerPane containerPane, MiContainerRestriction containerRestriction) {
		MiRestriction restriction = containerRestriction.getRestriction();
		// Read-type restrictions on a filter pane are excluded and yield none, as do all
		// non-filter panes.
		if(containerPane.getPaneName().isPaneType(MePaneType.FILTER) && !(restriction instanceof McReadTypeRestriction)) {
			// Starts from the empty query so that a navigation command of another type, or a read
			// command without a query, still leaves a defined result.
			MiQuery searchRestriction = McQuery.empty();
			MiNavigationCommand navigationCommand = containerPane.getNavigationCommand(McOpt.opt(containerRestriction.getRestriction()));
			if (navigationCommand instanceof MiRead) {
				MiRead readCommand = (MiRead) navigationCommand;
				searchRestriction = readCommand.getQuery().getElse(searchRestriction);
			} else if(navigationCommand instanceof MiSearchNavigationCommand) {
				MiSearchNavigationCommand searchNavigationCommand = (MiSearchNavigationCommand) navigationCommand;;
				searchRestriction = searchNavigationCommand.getQuery();
			} else if(navigationCommand instanceof MiWith) {
				MiWith withNavigationCommand = (MiWith) navigationCommand;
				searchRestriction = withNavigationCommand.getQuery();
			}

			// The restriction is applied after the navigation command: a query restriction
			// replaces the command's query entirely, while key values are turned into an
			// expression that is joined with the command's query through joinWith.
			if(restriction instanceof McQueryRestriction) {
				McQueryRestriction sqRestriction = (McQueryRestriction) restriction;
				searchRestriction = sqRestriction.getQuery();
			} else if(restriction instanceof McKeyValuesRestriction) {
				McKeyValuesRestriction kvRestriction = (McKeyValuesRestriction) restriction;
				MiQuery parentRestriction = McQuery.create(McExpressionUtil.createExpressionFromKeyValueMap(kvRestriction.getKeyValues()));
				searchRestriction = parentRestriction.joinWith(searchRestriction);
			}
			return McOpt.opt(searchRestriction);
		}
		return McOpt.none();
	}

	public static MiList<MiKey> resolveFilterFields(final MiContainerPane containerPane, MiContainerRestriction containerRestriction) {
		// The empty list is the result for non-filter panes and for navigation commands that are
		// none of the three handled types.
		MiList<MiKey> returnColumns = McTypeSafe.emptyList();
		if(containerPane.getPaneName().isPaneType(MePaneType.FILTER)) {
			final MiNavigationCommand navigationCommand = containerPane.getNavigationCommand(McOpt.opt(containerRestriction.getRestriction()));
			if (navigationCommand instanceof MiRead) {
				MiRead readCommand = (MiRead) navigationCommand;
				returnColumns = readCommand.getFieldNames().getElse(returnColumns);
			} else if(navigationCommand instanceof MiSearchNavigationCommand) {
				MiSearchNavigationCommand searchNavigationCommand = (MiSearchNavigationCommand) navigationCommand;;
				returnColumns = searchNavigationCommand.getFieldNames();
			} else if(navigationCommand instanceof MiWith) {
				MiWith withNavigationCommand = (MiWith) navigationCommand;
				returnColumns = withNavigationCommand.getFieldNames();
			}
			final MiRestriction restriction = containerRestriction.getRestriction();
			// Field names from a query restriction override those from the navigation command and
			// are returned as an unmodifiable list; key-values restrictions leave the command's
			// fields unchanged.
			if(restriction instanceof McQueryRestriction) {
				McQueryRestriction sqRestriction = (McQueryRestriction) restriction;
				returnColumns = McTypeSafe.createArrayList(sqRestriction.getFieldNames()).asUnmodifiableList();
			}
		}
		return returnColumns;
	}


}
