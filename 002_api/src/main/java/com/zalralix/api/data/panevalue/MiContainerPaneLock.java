package com.zalralix.api.data.panevalue;

import java.io.Serializable;

import org.eclipse.core.runtime.IAdaptable;

/** A MiContainerPaneLock provides additional information about the locking of a given container pane by the pane sync handler,
 * then sub panes tracks along or are updated based on linked actions.
 */
public interface MiContainerPaneLock extends Serializable, IAdaptable {}
