/*
 * Read-only view of a foreign key: name, title, search and reference flags, the container pane
 * used for search, field links, supplement links and an optional enablement condition. Equality
 * follows the MiEqualsTS contract.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiCollection;

@SuppressWarnings("javadoc")
public interface MiForeignKeySpecInspector extends MiEqualsTS<MiForeignKeySpecInspector> {
	MiKey getName();

	MiText getTitle();

	boolean isSearchable();

	boolean isSearchKey();

	boolean isForeignKey();

	boolean isParentReference();

	MiContainerPaneName getSearchContainerPane();

	MiCollection<MiLinkSpecInspector> getLinks();

	MiCollection<MiLinkSpecInspector> getSupplementLinks();

	MiOpt<MiEnablementSpecInspector> getEnablementOpt();
}
