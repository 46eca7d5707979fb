package com.zalralix.api.container.launcher.framework;

import com.zalralix.api.container.MiContainerPaneNode;
import com.zalralix.api.container.MiContainerRestriction;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerDefineAccess;
import com.zalralix.api.container.launcher.MiContainerSpecify;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.pane.MeMoveOperation;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * <p>
 * Simple base interface for a container implementation that carries out the operations of a container pane by pane.
 */
public interface MiContainerPersister extends MiAnonymousContainer.MiRunner, MiContainerSpecify, MiContainerDefineAccess {

	/**
	 * Every operation receives the pane node it acts on, because the container carries out its
	 * work pane by pane. Like create, initialize takes an optional restriction.
	 */
	void initialize(final MiContainerPaneNode paneNode, final MiOpt<MiContainerRestriction> restriction,
			final MiParameters containerParameters) throws Exception;

	/**
	 * The restriction may be absent. The record data holds the values for the new record.
	 */
	void create(final MiContainerPaneNode paneNode, final MiOpt<MiContainerRestriction> restriction, final MiRecordValue recordData,
			final MiParameters containerParameters)
			throws Exception;

	/**
	 * Unlike initialize and create, this and the operations below always receive a restriction.
	 */
	void read(
			final MiContainerPaneNode paneNode,
			final MiContainerRestriction restriction,
			final MiParameters containerParameters) throws Exception;

	/**
	 * Receives the record data to apply to the records the restriction selects.
	 */
	void update(
			final MiContainerPaneNode paneNode,
			final MiContainerRestriction restriction,
			final MiRecordValue recordData,
			final MiParameters containerParameters)
			throws Exception;

	/**
	 * Takes only the restriction and parameters, with no record data.
	 */
	void delete(final MiContainerPaneNode paneNode, final MiContainerRestriction restriction, final MiParameters containerParameters) throws Exception;

	/**
	 * actionID selects which action runs on the pane.
	 */
	void action(final MiContainerPaneNode paneNode, final MiKey actionID, final MiContainerRestriction restriction,
			final MiParameters containerParameters) throws Exception;

	/**
	 * The source restriction comes before the target restriction, as the implementations read them.
	 */
	void move(final MiContainerPaneNode paneNode,
			final MeMoveOperation operation,
			final MiContainerRestriction source,
			final MiContainerRestriction target,
			final MiParameters containerParameters)
			throws Exception;

	/**
	 * Takes the same arguments as delete.
	 */
	void print(final MiContainerPaneNode paneNode,
			final MiContainerRestriction restriction,
			final MiParameters containerParameters)
			throws Exception;

	/**
	 * The data provider is optional, so implementations must handle the case where none is given.
	 */
	void restore(
			final MiContainerPaneNode paneNode, // the pane this method is called on
			final MiOpt<MiRestoreData> dataProvider, // the data provider to use
			final MiParameters containerParameters) // additional parameters
			throws Exception;

	/**
	 * Allows manipulation of the restriction used for the next operation in a container.
	 *
	 * @param paneNode
	 *            The pane that this method is called on.
	 * @param currentRestriction
	 *            The current restriction <code>MiContainerRestriction</code> calculated by the framework.
	 * @param parameters
	 *            Additional parameters added from the preceding steps.
	 * @return The modified restriction <code>MiContainerRestriction</code>.
	 */
	MiContainerRestriction restrict(
			final MiContainerPaneNode paneNode,
			final MiContainerRestriction currentRestriction,
			final MiKey operation,
			final MiRecordValue data,
			final MiParameters parameters) throws Exception;
}
