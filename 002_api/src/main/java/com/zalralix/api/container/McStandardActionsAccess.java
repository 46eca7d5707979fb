/*
 * Immutable record of whether create, read, update and delete are enabled, with shared all-off and
 * all-on instances. Instances are built through the nested Builder. The Builder tracks each of the
 * four flags as an optional and asserts that each one is set exactly once before build produces
 * the instance.
 */
package com.zalralix.api.container;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

public final class McStandardActionsAccess implements MiStandardActionsAccess {

	/**
	 * Shared instances returned by noAccess and fullAccess, so callers get the same object on
	 * every call.
	 */
	private static final McStandardActionsAccess NO_ACCESS = builder()
			.disableEverything()
			.build();

	private static final MiStandardActionsAccess FULL_ACCESS = builder()
			.enableEverything()
			.build();

	private final boolean createEnabled;
	private final boolean readEnabled;
	private final boolean updateEnabled;
	private final boolean deleteEnabled;

	private McStandardActionsAccess(final boolean createEnabled, final boolean readEnabled, final boolean updateEnabled, final boolean deleteEnabled) {
		this.createEnabled = createEnabled;
		this.readEnabled = readEnabled;
		this.updateEnabled = updateEnabled;
		this.deleteEnabled = deleteEnabled;
	}

	public static MiStandardActionsAccess noAccess() {
		return NO_ACCESS;
	}

	public static MiStandardActionsAccess fullAccess() {
		return FULL_ACCESS;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		/**
		 * Each flag starts as none, so the builder can tell an unset flag from an explicit false.
		 */
		private MiOpt<Boolean> createEnabledOpt = McOpt.none();
		private MiOpt<Boolean> readEnabledOpt = McOpt.none();
		private MiOpt<Boolean> updateEnabledOpt = McOpt.none();
		private MiOpt<Boolean> deleteEnabledOpt = McOpt.none();

		/**
		 * Calls all four setters, so it fails if any flag was already set, including after
		 * enableEverything.
		 */
		public Builder disableEverything() {
			return setCreate(false)
					.setRead(false)
					.setUpdate(false)
					.setDelete(false);
		}

		public Builder enableEverything() {
			return setCreate(true)
					.setRead(true)
					.setUpdate(true)
					.setDelete(true);
		}

		public Builder setCreate(final boolean enable) {
			// Setting a flag twice trips the assertion even with the same value, for example
			// setCreate(true).setCreate(true).
			McAssert.assertNone(createEnabledOpt, "Illegal state: Create action already enabled/disabled on builder");
			createEnabledOpt = McOpt.opt(enable);
			return this;
		}

		public Builder setRead(final boolean enable) {
			McAssert.assertNone(readEnabledOpt, "Illegal state: Read action already enabled/disabled on builder");
			readEnabledOpt = McOpt.opt(enable);
			return this;
		}

		public Builder setUpdate(final boolean enable) {
			McAssert.assertNone(updateEnabledOpt, "Illegal state: Update action already enabled/disabled on builder");
			updateEnabledOpt = McOpt.opt(enable);
			return this;
		}

		public Builder setDelete(final boolean enable) {
			McAssert.assertNone(deleteEnabledOpt, "Illegal state: Delete action already enabled/disabled on builder");
			deleteEnabledOpt = McOpt.opt(enable);
			return this;
		}

		/**
		 * All four flags must have been set. For example,
		 * builder().setCreate(true).setRead(true).build() fails the update assertion.
		 */
		public McStandardActionsAccess build() {
			McAssert.assertDefined(createEnabledOpt, "Illegal state: Create action not yet enabled/disabled on builder");
			McAssert.assertDefined(readEnabledOpt, "Illegal state: Read action not yet enabled/disabled on builder");
			McAssert.assertDefined(updateEnabledOpt, "Illegal state: Update action not yet enabled/disabled on builder");
			McAssert.assertDefined(deleteEnabledOpt, "Illegal state: Delete action not yet enabled/disabled on builder");

			return new McStandardActionsAccess(createEnabledOpt.get(), readEnabledOpt.get(), updateEnabledOpt.get(), deleteEnabledOpt.get());
		}

	}

	@Override
	public boolean isCreateEnabled() {
		return createEnabled;
	}

	@Override
	public boolean isReadEnabled() {
		return readEnabled;
	}

	@Override
	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	@Override
	public boolean isDeleteEnabled() {
		return deleteEnabled;
	}

	@Override
	public String toString() {
		// For noAccess this gives [create[false], read[false], update[false], delete[false]].
		return String.format(
				"[create[%s], read[%s], update[%s], delete[%s]]",
				createEnabled,
				readEnabled,
				updateEnabled,
				deleteEnabled);
	}

}
