package com.zalralix.api.parsers.mdml.references;

import com.zalralix.util.MiKey;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.typesafe.MiSet;

/**
 * Holds the references harvested from one pane and its view. Global references are kept apart from
 * per-fragment fields.
 */
public interface MiPaneReferences {

	/**
	 * References with annotations where the context of the reference cannot be determined.
	 * For example, a reference from the shared area, cannot be tied to any fragments
	 */
	MiRichIterable<MiAnnotatedReference> getGlobalReferences();

	/**
	 * Get all fragment references for a fragment within the pane
	 */
	MiSet<MiKey> getRequiredFields(MiKey lineFragmentName);

}
