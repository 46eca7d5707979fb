/*
 * Immutable notification type extension, created only through its Builder. The Builder starts with
 * no query spec, an empty workspace link spec and an empty remove-with list. build hands the
 * builder to the private constructor, which copies the fields and wraps the remove-with list
 * read-only.
 */
package com.zalralix.api.notification;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class McNotificationTypeExtension implements MiNotificationTypeExtension {

	private final MiKey notificationType;
	private final MiText title;
	private final MiOpt<MiQuerySpec> querySpec;
	private final McWorkspaceLinkSpec workspaceLinkSpec;
	private final List<MiRemoveWithSpec> removeWithSpec;

	public static class Builder {
		private final MiKey notificationType;
		private final MiText title;
		private MiOpt<MiQuerySpec> querySpec = McOpt.none();
		private McWorkspaceLinkSpec workspaceLinkSpec = McWorkspaceLinkSpec.empty();
		private final List<MiRemoveWithSpec> removeWithSpec; // NOPMD keep me final

		public Builder(MiKey notificationType, MiText theTitle) {
			removeWithSpec = new ArrayList<>();
			this.notificationType = notificationType;
			title = theTitle;
		}

		public Builder setQuerySpec(MiQuerySpec spec) {
			querySpec = McOpt.opt(spec);
			return this;
		}

		public Builder setWorkspaceLinkSpec(McWorkspaceLinkSpec linkSpec) {
			workspaceLinkSpec = linkSpec;
			return this;
		}

		public Builder addRemoveWithSpec(MiRemoveWithSpec removeWith) {
			removeWithSpec.add(removeWith);
			return this;
		}

		/**
		 * Each call creates a new extension that wraps the builder's one remove-with list, so
		 * specs added to this builder later also show up in extensions already built.
		 */
		public MiNotificationTypeExtension build() {
			return new McNotificationTypeExtension(this);
		}
	}

	private McNotificationTypeExtension(Builder builder) {
		notificationType = builder.notificationType;
		title = builder.title;
		workspaceLinkSpec = builder.workspaceLinkSpec;
		querySpec = builder.querySpec;
		// unmodifiableList returns a read-only view over the builder's list, not a copy. Callers
		// of getRemoveWithSpecs cannot change it, but the builder still can.
		removeWithSpec = Collections.unmodifiableList(builder.removeWithSpec);
	}

	@Override
	public MiKey getNotificationType() {
		return notificationType;
	}

	@Override
	public MiText getTitle() {
		return title;
	}

	@Override
	public MiOpt<MiQuerySpec> getQuerySpec() {
		return querySpec;
	}

	@Override
	public MiWorkspaceLinkSpec getWorkspaceLinkSpec() {
		return workspaceLinkSpec;
	}

	@Override
	public List<MiRemoveWithSpec> getRemoveWithSpecs() {
		return removeWithSpec;
	}

	@Override
	public String toString() {
		// The text leaves out the title and the remove-with specs.
		StringBuilder builder = new StringBuilder();
		builder.append("McNotificationTypeExtension [notificationType=");
		builder.append(notificationType);
		builder.append(", querySpec=");
		builder.append(querySpec);
		builder.append(", workspaceLinkSpec=");
		builder.append(workspaceLinkSpec);
		builder.append("]");
		return builder.toString();
	}
}
