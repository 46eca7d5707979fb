package com.zalralix.api.data.panevalue;

/**
 * Used on panes with max-records==0
 */
public interface MiEmptyPaneValue extends MiPaneValue {
}
