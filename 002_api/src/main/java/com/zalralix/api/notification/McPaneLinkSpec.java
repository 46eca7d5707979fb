/*
 * Immutable link to a pane, holding a pane name, a pane field, a restriction title and key match
 * pairs, built through Builder. The Builder sets title and field to undefined and the match pairs
 * to an empty list by default. A spec built only from a pane name therefore carries no pairs;
 * empty() builds such a spec with an undefined pane name.
 */
package com.zalralix.api.notification;

import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McPaneLinkSpec implements MiPaneLinkSpec {

	private final MiKey paneName;
	private final MiKey paneField;
	private final MiText paneRestrictionTitle;
	private final MiList<MiPair<MiKey, MiKey>> matchPairs;

	public static class Builder {
		private final MiKey paneName;
		private MiText paneRestrictionTitle = McText.undefined();
		private MiList<MiPair<MiKey, MiKey>> matchPairs = McTypeSafe.createArrayList();
		private MiKey field = McKey.undefined();

		public Builder(MiKey paneName) {
			this.paneName = paneName;
		}

		public Builder setPaneField(MiKey paneField) {
			// When this is never called, the built spec keeps McKey.undefined() as its field, as
			// waypoints from the spec stack do.
			field = paneField;
			return this;
		}

		public Builder setPaneRestrictionTitle(MiText title) {
			paneRestrictionTitle = title;
			return this;
		}

		public Builder setMatchPair(MiList<MiPair<MiKey, MiKey>> pairs) {
			// Replaces the list instead of copying its entries, so the built spec holds this same
			// list object.
			matchPairs = pairs;
			return this;
		}

		public MiPaneLinkSpec build() {
			return new McPaneLinkSpec(this);
		}
	}

	private McPaneLinkSpec(Builder builder) {
		paneName = builder.paneName;
		paneField = builder.field;
		paneRestrictionTitle = builder.paneRestrictionTitle;
		matchPairs = builder.matchPairs;
	}

	public static MiPaneLinkSpec empty() {
		return new Builder(McKey.undefined()).build();
	}

	@Override
	public MiKey getPaneName() {
		return paneName;
	}

	@Override
	public MiKey getPaneField() {
		return paneField;
	}

	@Override
	public MiText getPaneRestrictionTitle() {
		return paneRestrictionTitle;
	}

	@Override
	public MiList<MiPair<MiKey, MiKey>> getMatchPairs() {
		return matchPairs;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McPaneLinkSpec [");
		sb.append("paneRestrictionTitle=");
		sb.append(this.getPaneRestrictionTitle());
		sb.append(", matchPairs=");
		sb.append(this.getMatchPairs());
		sb.append(", paneName=");
		sb.append(this.getPaneName());
		// Labelled fieldName, although it prints the pane field.
		sb.append(", fieldName=");
		sb.append(this.getPaneField());
		sb.append("]");
		return sb.toString();
	}

}
