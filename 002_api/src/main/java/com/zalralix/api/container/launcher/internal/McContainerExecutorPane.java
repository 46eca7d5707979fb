/*
 * Wraps another pane, forwarding name lookup, navigation and value writes to it while keeping its
 * own copy of the pane's current value and restore data. updateWith picks this pane's value out of
 * a whole container value, and the previous restriction is read from that copy. The data partition
 * is always the empty constant, and the bound panes list holds only this wrapper.
 */
package com.zalralix.api.container.launcher.internal;

import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerPaneContext;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.data.MiRestoreData;
import com.zalralix.api.data.panevalue.McDataPartitionValue;
import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.request.strategy.MiNavigationCommand;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public class McContainerExecutorPane implements MiContainerPane {

	private static final long serialVersionUID = 1L;

	private final MiContainerPane basedOnContainerPane;
	/**
	 * Starts empty, so getPreviousRestriction yields none until updateWith is called.
	 */
	private MiOpt<MiPaneValue> currentPaneValue = McOpt.none();
	private MiOpt<MiRestoreData> restoreData = McOpt.none();

	public McContainerExecutorPane(final MiContainerPane basedOnContainerPane) {
		this.basedOnContainerPane = basedOnContainerPane;
	}

	public void updateWith(final MiContainerValue containerValue) {
		// Looks the value up under the wrapped pane's name and replaces any earlier value with
		// whatever the lookup returns.
		this.currentPaneValue = containerValue.getPaneValueOpt(this.basedOnContainerPane.getPaneName());
	}

	public void updateRestoreData(final MiOpt<MiRestoreData> updatedRestoreData) {
		this.restoreData = updatedRestoreData;
	}

	@Override
	public MiPaneName getPaneName() {
		return this.basedOnContainerPane.getPaneName();
	}

	@Override
	public MiOpt<MiRestriction> getPreviousRestriction() {
		// Only a defined pane value can supply a restriction; otherwise none is returned.
		if (this.currentPaneValue.isDefined()) {
			return this.currentPaneValue.get().getPaneRestriction();
		}
		return McOpt.none();
	}

	@Override
	public MiOpt<MiRestoreData> getRestoreData() {
		return this.restoreData;
	}

	@Override
	public MiDataPartitionValue getDataPartitionValue() {
		// Always the empty constant, whatever value or restore data is held.
		return McDataPartitionValue.EMPTY;
	}

	@Override
	public MiNavigationCommand getNavigationCommand(final MiOpt<MiRestriction> peekModeFilter) {
		return this.basedOnContainerPane.getNavigationCommand(peekModeFilter);
	}

	@Override
	public MiList<MiContainerPaneContext> getWithBoundPanes() {
		// A one-element list containing this wrapper, not the wrapped pane.
		return McTypeSafe.createSingletonList(this);
	}

	@Override
	public void setPaneValue(final MiPaneValue paneValue) {
		// The write goes to the wrapped pane and does not touch currentPaneValue, so
		// getPreviousRestriction keeps reporting the value from the last updateWith.
		this.basedOnContainerPane.setPaneValue(paneValue);
	}

}
