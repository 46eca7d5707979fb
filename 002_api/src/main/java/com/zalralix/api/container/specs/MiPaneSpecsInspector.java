/*
 * Collection of a container's pane specs that can be iterated and streamed sequentially.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

@SuppressWarnings("javadoc")
public interface MiPaneSpecsInspector extends Iterable<MiPaneSpecInspector> {

	MiCollection<MiPaneName> getNames();

	MiPaneSpecInspector get(MiPaneName key);

	/**
	 * Panes are looked up by MiPaneName or MePaneType, and getOpt also accepts a plain MiKey. get
	 * returns the pane directly, and getOpt returns an optional.
	 */
	MiOpt<MiPaneSpecInspector> getOpt(MiKey local);

	MiPaneSpecInspector get(MePaneType master);

	MiOpt<MiPaneSpecInspector> getOpt(MiPaneName detailsA);

	MiOpt<MiPaneSpecInspector> getOpt(MePaneType master);

	default Stream<MiPaneSpecInspector> stream()
	{
		return StreamSupport.stream(spliterator(), false);
	}
}
