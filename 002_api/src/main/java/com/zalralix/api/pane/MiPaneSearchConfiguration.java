/*
 * Pane search setting reporting whether search is manual.
 */
package com.zalralix.api.pane;

public interface MiPaneSearchConfiguration {

	public boolean isManualSearch();

}
