/*
 * Wraps an optional link together with a target window name, both set through the nested Builder.
 * The string constructor parses the path as a workspace link and leaves the link empty when
 * parsing yields nothing, while the other constructor wraps the link it is given. The target
 * window name stays undefined until setTargetWindowName is called. toUriPart, and toString through
 * it, return an empty string when there is no link and the wrapped link's own part otherwise.
 */
package com.zalralix.api.links;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public final class McWindowLink implements MiWindowLink {

	private final MiOpt<MiLink> link;
	private final MiKey targetWindowName;

	public static class Builder implements MiBuilder<MiWindowLink> {
		private final MiOpt<MiLink> link;
		private MiKey targetWindowName = McKey.undefined();

		/**
		 * An unparseable path raises no error here; the window link is simply built with no link.
		 */
		public Builder(final String path) {
			final MiOpt<MiWorkspaceLink> optWorkspaceLink = McWorkspaceLink.parse(path);
			if(optWorkspaceLink.isDefined()) {
				link = McOpt.opt(optWorkspaceLink.get());
			} else {
				link = McOpt.none();
			}
		}

		public Builder(final MiLink link) {
			this.link = McOpt.opt(link);
		}

		public Builder setTargetWindowName(final MiKey windowName) {
			targetWindowName = windowName;
			return this;
		}

		@Override
		public MiWindowLink build() {
			return new McWindowLink(this);
		}

		public boolean isTargetWindowDefined() {
			return targetWindowName.isDefined();
		}
	}

	private McWindowLink(final Builder builder) {
		link = builder.link;
		targetWindowName = builder.targetWindowName;
	}

	@Override
	public MiOpt<MiLink> getLink() {
		return link;
	}

	@Override
	public MiKey getTargetWindowName() {
		return targetWindowName;
	}

	@Override
	public String toUriPart() {
		if(link.isNone()) {
			return "";
		}
		else {
			return link.get().toUriPart();
		}
	}

	@Override
	public String toString() {
		return toUriPart();
	}
}
