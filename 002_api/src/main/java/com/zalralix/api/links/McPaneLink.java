/*
 * Builds immutable pane links through the nested Builder, which picks a restriction kind from what
 * was set: an expression, a list of key/value maps, or neither. Each call to either
 * setPaneRestriction marks the builder incomplete, and build() rejects having both kinds at once.
 * completeLink turns an incomplete link into a new complete one that carries a restriction
 * provider. For maps, that provider's expression joins one expression per map with OR, each map
 * optionally merged with a parent map re-keyed under a parent path. toUriPath serialises the link,
 * and equals and hashCode depend on that string alone.
 */
package com.zalralix.api.links;

import com.zalralix.api.data.collection.McDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McParentResolver;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Map;

public final class McPaneLink implements MiPaneLink {

	private final MeRestrictionType type;
	private final MiKey paneName;
	private final MiOpt<MiRestrictionProvider> restrictionProvider;
	private final MiList<MiDataValueMap> restriction;
	private final MiOpt<MiExpression<McBooleanDataValue>> restrictionExpr;
	private final MiDataValueMap focusKeyMap;
	private final MiList<MiPaneLinkAction> paneLinkActions;
	private final MiText paneRestrictionTitle;
	private final MiKey targetPaneField;

	/**
	 * False whenever the builder received a restriction through setPaneRestriction; completeLink
	 * returns this unchanged while it is true.
	 */
	private final boolean complete;

	private McPaneLink(final Builder builder) {
		paneName = builder.paneName;
		restrictionProvider = builder.restrictionProvider;
		focusKeyMap = builder.focusKeyMap;
		paneLinkActions = builder.paneLinkActions;
		this.type = builder.type;
		this.restriction = builder.restriction;
		restrictionExpr = builder.restrictionExpr;
		paneRestrictionTitle = builder.paneRestrictionTitle;
		targetPaneField = builder.targetPaneField;

		this.complete = builder.complete;
	}

	@Override
	public MiKey getPaneName() {
		return paneName;
	}

	@Override
	public MiText getPaneRestrictionTitle() {
		return paneRestrictionTitle;
	}

	@Override
	public MiOpt<MiRestrictionProvider> getRestrictionProvider() {
		return restrictionProvider;
	}

	@Override
	public MiDataValueMap getFocusKeyMap() {
		return focusKeyMap;
	}

	@Override
	public MiList<MiDataValueMap> getPaneRestriction() {
		return restriction;
	}

	@Override
	public MiOpt<MiExpression<McBooleanDataValue>> getPaneRestrictionExpression() {
		return restrictionExpr;
	}

	@Override
	public MiList<MiPaneLinkAction> getPaneLinkActions() {
		return paneLinkActions;
	}

	@Override
	public MiKey getTargetPaneField() {
		return targetPaneField;
	}

	@Override
	public String toUriPath() {
		final StringBuilder sb = new StringBuilder();
		sb.append(McLinkUtils.toUriPart(paneName));
		// type is EXPRESSION only when restrictionExpr is defined, so get() has a value there.
		switch(type) {
		case EXPRESSION:
			sb.append(McLinkUtils.restrictionExprToUriPart(restrictionExpr.get()));
			break;
		case DATAVALUES:
			sb.append(McLinkUtils.restrictionToUriPart(restriction));
			break;
		case UNDEFINED:
			// For UNDEFINED, a non-empty title gets an always-true restriction written before it;
			// with no title, nothing is written between the pane name and the later parts.
			if(!paneRestrictionTitle.isEmpty()) {
				sb.append(McLinkUtils.restrictionExprToUriPart(McExpressionUtil.TRUE));
			}
			break;
		default:
			break;
		}
		// The parts always come in this order: pane name, restriction, title, focus key, target
		// field. equals and hashCode compare this string, so changing the order changes link
		// equality.
		// The link grammar needs a title after a restriction, so an empty one is written as ''.
		if(type != MeRestrictionType.UNDEFINED && paneRestrictionTitle.isEmpty()) {
			sb.append(",title=''");
		}
		sb.append(McLinkUtils.titleToUriPart(McLinkUtils.MeLinkSeparator.COMMA, paneRestrictionTitle))
		.append(McLinkUtils.focusKeytoUriPath(focusKeyMap))
		.append(McLinkUtils.targetPaneFieldToUriPart(targetPaneField));
		return sb.toString();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("McPaneLink [complete=");
		builder.append(complete);
		builder.append(", focusKeyMap=");
		builder.append(focusKeyMap);
		builder.append(", paneLinkActions=");
		builder.append(paneLinkActions);
		builder.append(", paneName=");
		builder.append(paneName);
		builder.append(", targetPaneField=");
		builder.append(targetPaneField);
		builder.append(", paneRestrictionTitle=");
		builder.append(paneRestrictionTitle);
		// Only the restriction that matches type is printed; UNDEFINED prints neither, while the
		// complete flag and actions appear here but not in toUriPath.
		switch(type) {
		case EXPRESSION:
			builder.append(", restrictionExpression=");
			builder.append(restrictionExpr);
			break;
		case DATAVALUES:
			builder.append(", restriction=");
			builder.append(restriction);
			break;
		default:
			break;
		}
		builder.append(", restrictionProvider=");
		builder.append(restrictionProvider);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public MiPaneLink completeLink(final int numberOfPanesToParent, final MiList<MiDataValueMap> parentRestriction) {
		if(isComplete()) {
			return this;
		}
		// The copy starts with no restriction provider, because Builder(MiPaneLink) does not carry
		// one over, so an UNDEFINED link comes back complete but without a provider.
		final Builder builder = getBuilder();
		switch(type) {
		case EXPRESSION:
			builder.setRestrictionProvider(createRestrictionProvider(restrictionExpr.get()));
			break;
		case DATAVALUES:
			// Parent maps are re-keyed first, e.g. parent entry a=1 becomes
			// parentPath.concat(a)=1, and then merged by position into the link's own maps.
			final MiList<MiDataValueMap> prependedParent = prependParent(parentRestriction, numberOfPanesToParent);
			final MiExpression<McBooleanDataValue> expression = buildPaneRestriction(restriction, prependedParent);
			builder.setRestrictionProvider(createRestrictionProvider(expression));
			break;
		default:
			break;
		}
		// Must follow getBuilder, since the copy constructor always calls setPaneRestriction and
		// so leaves the builder incomplete.
		builder.complete = true;
		return builder.build();
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	/***************** Private stuff *********************/

	private Builder getBuilder() {
		return new Builder(this);
	}

	/**
	 * Keeps the order and the values of parentRestriction and only prefixes every key with the
	 * path from getParentPath; an empty parent list gives an empty list.
	 */
	private MiList<MiDataValueMap> prependParent(final MiList<MiDataValueMap> parentRestriction, final int numberOfPanesToParent) {
		final MiKey parent = McParentResolver.getParentPath(numberOfPanesToParent);
		final MiList<MiDataValueMap> list = McTypeSafe.createArrayList(parentRestriction.size());
		for(final MiDataValueMap map : parentRestriction) {
			final MiDataValueMap newMap = new McDataValueMap();
			for(final Map.Entry<MiKey, McDataValue> entry : map.entrySetTS()) {
				newMap.put(parent.concat(entry.getKey()), entry.getValue());
			}
			list.add(newMap);
		}
		return list;
	}

	/**
	 * An empty list means no restriction and yields TRUE; otherwise the result starts at FALSE and
	 * gains one OR term per non-empty map, so a list of only empty maps yields FALSE.
	 */
	private MiExpression<McBooleanDataValue> buildPaneRestriction(final MiList<MiDataValueMap> list, final MiList<MiDataValueMap> parentRestriction) {
		if(list.isEmpty()) {
			return McExpressionUtil.TRUE;
		}
		MiExpression<McBooleanDataValue> result = McExpressionUtil.FALSE;
		int index = 0;
		for(final MiDataValueMap item : list) {
			MiExpression<McBooleanDataValue> itemExpr;
			final MiDataValueMap map = new McDataValueMap();
			// Works on a copy so that merging parent entries does not change the link's own
			// restriction maps; parent entries go in second and win on a key clash.
			map.putAll(item);
			if(!map.isEmpty()) {
				// Parent maps are merged only when both lists have the same size, e.g. 2 maps and
				// 2 parents; with 2 maps and 3 parents, all parents are ignored.
				if(parentRestriction.size() == list.size()) {
					map.putAll(parentRestriction.get(index));
				}
				itemExpr = McExpressionUtil.createExpressionFromKeyValueMap(map);
				result = McExpressionUtil.or(result, itemExpr);
			}
			// Incremented for empty maps too, so the index stays aligned with the parent list.
			index++;
		}
		return result;
	}

	/**
	 * The provider holds a fixed expression, so refresh has nothing to recompute; title and name
	 * come from the link completeLink was called on.
	 */
	private MiRestrictionProvider createRestrictionProvider(final MiExpression<McBooleanDataValue> expression) {
		return new MiRestrictionProvider() {

			@Override
			public void refresh() {
				// NOP
			}

			@Override
			public MiText getTitle() {
				return paneRestrictionTitle;
			}

			@Override
			public MiExpression<McBooleanDataValue> getSearchRestriction() {
				return expression;
			}

			@Override
			public MiKey getName() {
				return paneName;
			}

		};
	}

	/**
	 * Only the serialised paths are compared, so links that differ only in actions, restriction
	 * provider or complete flag are equal; other MiPaneLink implementations never are.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(obj == null) {
			return false;
		}
		if(obj instanceof McPaneLink) {
			final McPaneLink second = (McPaneLink)obj;
			return toUriPath().equals(second.toUriPath());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Derived from the same string as equals, so equal links always get equal hash codes.
		final int prime = 911;
		return prime * toUriPath().hashCode();
	}

	// ===============================================================================================
	// === Builder Def ===============================================================================
	//

	public static class Builder {
		private final MiKey paneName; // required
		private MiOpt<MiRestrictionProvider> restrictionProvider = McOpt.none();

		private final MiDataValueMap focusKeyMap;
		private MiList<MiPaneLinkAction> paneLinkActions;
		private MiList<MiDataValueMap> restriction;
		private MiOpt<MiExpression<McBooleanDataValue>> restrictionExpr;
		private MiText paneRestrictionTitle;
		private MiKey targetPaneField;
		private MeRestrictionType type;

		/**
		 * True by default, so a link built without any setPaneRestriction call counts as complete.
		 */
		private boolean complete = true;

		/**
		 * Defaults are set before the check; an undefined pane name makes the constructor throw.
		 */
		public Builder(final MiKey paneName) {
			focusKeyMap = new McDataValueMap();
			paneLinkActions = McTypeSafe.createArrayList();
			restriction = McTypeSafe.createArrayList();
			restrictionExpr = McOpt.none();
			paneRestrictionTitle = McText.empty();
			targetPaneField = McKey.undefined();

			if(!paneName.isDefined()) {
				throw McError.create("Cannot create a pane link without an associated pane name");
			}
			this.paneName = paneName;
		}

		/**
		 * The list restriction is always passed to setPaneRestriction, even when empty, so a
		 * builder made by copying is always incomplete; the expression is copied only when
		 * defined.
		 */
		public Builder(final MiPaneLink paneLink) {
			this(paneLink.getPaneName());
			setFocusKeyMap(paneLink.getFocusKeyMap())
			.setPaneLinkAction(paneLink.getPaneLinkActions())
			.setPaneRestriction(paneLink.getPaneRestriction())
			.setPaneRestrictionTitle(paneLink.getPaneRestrictionTitle())
			.setTargetPaneField(paneLink.getTargetPaneField());

			if(paneLink.getPaneRestrictionExpression().isDefined()) {
				setPaneRestriction(paneLink.getPaneRestrictionExpression().get());
			}
		}

		public Builder setRestrictionProvider(final MiRestrictionProvider provider) {
			restrictionProvider = McOpt.opt(provider);
			return this;
		}

		public Builder setPaneRestriction(final MiList<MiDataValueMap> aRestriction) {
			restriction = aRestriction;
			complete = false;
			return this;
		}

		public Builder setPaneRestriction(final MiExpression<McBooleanDataValue> expr) {
			restrictionExpr = McOpt.opt(expr);
			complete = false;
			return this;
		}

		public Builder setPaneRestrictionTitle(final MiText title) {
			paneRestrictionTitle = title;
			return this;
		}

		/**
		 * Merges into the current map instead of replacing it, so call clearFocusKeyMap first to
		 * replace it; the built link holds this same map object.
		 */
		public Builder setFocusKeyMap(final MiDataValueMap map) {
			focusKeyMap.putAll(map);
			return this;
		}

		public Builder clearFocusKeyMap() {
			focusKeyMap.clear();
			return this;
		}

		public Builder setPaneLinkAction(final MiList<MiPaneLinkAction> actions) {
			paneLinkActions = actions;
			return this;
		}

		public Builder setTargetPaneField(final MiKey paneField) {
			targetPaneField = paneField;
			return this;
		}

		/**
		 * The kind is worked out again on each build: an expression with an empty list gives
		 * EXPRESSION, a non-empty list alone gives DATAVALUES, neither gives UNDEFINED, and both
		 * throw.
		 */
		public McPaneLink build() {
			if(!restriction.isEmpty() && restrictionExpr.isDefined()) {
				throw McError.create("Pane link can not have two types of restrictions.");
			}
			if(restrictionExpr.isDefined()) {
				type = MeRestrictionType.EXPRESSION;
			}
			else if(!restriction.isEmpty()) {
				type = MeRestrictionType.DATAVALUES;
			}
			else {
				type = MeRestrictionType.UNDEFINED;
			}
			return new McPaneLink(this);
		}

	}

	private enum MeRestrictionType {
		EXPRESSION, DATAVALUES, UNDEFINED
	}
}
