/*
 * Immutable description of a link into a workspace: workspace and icon keys, an ordered list of
 * pane waypoints, a final pane target, and a title value paired with argument keys. Instances come
 * only from the nested Builder. Its constructor takes the two keys, its setters replace the
 * defaults, and build hands the builder to the private constructor, which copies the five
 * references. Lists and pairs passed in stay shared with the caller, since nothing is copied.
 */
package com.zalralix.api.notification;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McWorkspaceLinkSpec implements MiWorkspaceLinkSpec {

	private final MiKey workspaceName;
	private final MiKey iconName;
	private final MiList<MiPaneLinkSpec> waypoints;
	private final MiPaneLinkSpec target;
	private final MiPair<McDataValue, MiList<MiKey>> titleAndArguments;

	public static class Builder {
		private final MiKey workspaceName;
		private final MiKey iconName;
		private MiList<MiPaneLinkSpec> waypoints = McTypeSafe.<MiPaneLinkSpec> createArrayList(4);
		/**
		 * Until setDescription is called, the title is the null string data value with its own
		 * empty argument list.
		 */
		private MiPair<McDataValue, MiList<MiKey>> titleAndArguments = new McPair<McDataValue, MiList<MiKey>>(
				McStringDataValue.getNull(),
				McTypeSafe.<MiKey> createArrayList());
		/**
		 * The default target is the empty pane link, not null.
		 */
		private MiPaneLinkSpec target = McPaneLinkSpec.empty();

		public Builder(MiKey workspaceName, MiKey iconName) {
			this.workspaceName = workspaceName;
			this.iconName = iconName;
		}

		public Builder setWaypoints(MiList<MiPaneLinkSpec> linkSpecs) {
			this.waypoints = linkSpecs;
			return this;
		}

		public Builder setTarget(MiPaneLinkSpec linkSpec) {
			this.target = linkSpec;
			return this;
		}

		/**
		 * Replaces the title and its arguments together as one pair.
		 */
		public Builder setDescription(MiPair<McDataValue, MiList<MiKey>> title) {
			this.titleAndArguments = title;
			return this;
		}

		public McWorkspaceLinkSpec build() {
			return new McWorkspaceLinkSpec(this);
		}
	}

	private McWorkspaceLinkSpec(Builder builder) {
		this.workspaceName = builder.workspaceName;
		this.iconName = builder.iconName;
		this.waypoints = builder.waypoints;
		this.target = builder.target;
		this.titleAndArguments = builder.titleAndArguments;
	}

	/**
	 * Both keys are undefined and every other part keeps its builder default.
	 */
	public static McWorkspaceLinkSpec empty() {
		return new Builder(McKey.undefined(), McKey.undefined()).build();
	}

	@Override
	public MiKey getWorkspaceName() {
		return this.workspaceName;
	}

	@Override
	public MiKey getIconName() {
		return this.iconName;
	}

	@Override
	public MiPair<McDataValue, MiList<MiKey>> getTitleAndArguments() {
		return this.titleAndArguments;
	}

	@Override
	public MiList<MiPaneLinkSpec> getWaypoints() {
		return this.waypoints;
	}

	@Override
	public MiPaneLinkSpec getTarget() {
		return this.target;
	}

	@Override
	public String toString() {
		// Fields are appended in alphabetical order, not declaration order.
		final StringBuilder builder = new StringBuilder();
		builder.append("McWorkspaceLinkSpec [iconName=");
		builder.append(this.iconName);
		builder.append(", target=");
		builder.append(this.target);
		builder.append(", titleAndArguments=");
		builder.append(this.titleAndArguments);
		builder.append(", waypoints=");
		builder.append(this.waypoints);
		builder.append(", workspaceName=");
		builder.append(this.workspaceName);
		builder.append("]");
		return builder.toString();
	}

}
