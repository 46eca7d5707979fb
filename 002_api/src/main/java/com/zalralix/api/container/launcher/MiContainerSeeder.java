package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.internal.MiContainerUpdater;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * <p>
 * Simple base interface for code taking over the work of {@link MiContainer}. Simply implement all related functionalities.
 */
public interface MiContainerSeeder {

	/**
	 * Opening counterpart of seedClose. Like every method here, it may throw any checked
	 * exception, which callers must handle.
	 */
	void seedOpen() throws Exception;

	void seedClose() throws Exception;

	/**
	 * Returns the specification of this container. Only initialize and create take an optional
	 * restriction; all other operations require one.
	 */
	MiContainerSpec specify() throws Exception;

	/**
	 * Returns the access settings of this container.
	 */
	MiContainerAccess access() throws Exception;

	// --- INITIALIZE
	MiContainerValue initialize(final MiOpt<MiContainerRestriction> restriction, final MiParameters containerParameters) throws Exception;

	// --- CREATE
	MiContainerValue create(MiOpt<MiContainerRestriction> restriction,
			MiRecordValue recordData,
			MiParameters containerParameters,
			final MiContainerUpdater displayModel) throws Exception;

	// --- READ
	MiContainerValue read(MiContainerRestriction restriction, final MiParameters containerParameters)
			throws Exception;

	// --- UPDATE
	MiContainerValue update(final MiContainerRestriction restriction,
			final MiRecordValue recordData,
			final MiParameters containerParameters,
			final MiContainerUpdater displayModel) throws Exception;

	// --- DELETE
	MiContainerValue delete(final MiContainerRestriction restriction,
			final MiParameters containerParameters,
			final MiContainerUpdater displayModel) throws Exception;

	// --- ACTION
	MiContainerValue action(final MiKey actionID,
			final MiContainerRestriction restriction,
			final MiParameters containerParameters,
			final MiContainerUpdater displayModel) throws Exception;

	// --- PRINT
	MiContainerValue print(final MiContainerRestriction restriction,
			final MiParameters containerParameters,
			final MiContainerUpdater displayModel) throws Exception;

	// --- MOVE
	MiContainerValue move(final MeMoveOperation operation,
			final MiContainerRestriction source,
			final MiContainerRestriction target,
			final MiParameters containerParameters,
			final MiContainerUpdater displayModel) throws Exception;

	// --- RESTRICT
	/**
	 * Allows manipulation of the restriction used for the next operation in a container.
	 *
	 * @param current
	 *            The current restriction <code>MiContainerRestriction</code> calculated by the framework.
	 * @param parameters
	 *            Additional parameters added from the preceding steps.
	 * @return The modified restriction <code>MiContainerRestriction</code> calculated by the seeder.
	 */
	MiContainerRestriction restrict(final MiContainerRestriction current,
			final MiKey operation,
			final MiRecordValue data,
			final MiParameters parameters)
			throws Exception;

}
