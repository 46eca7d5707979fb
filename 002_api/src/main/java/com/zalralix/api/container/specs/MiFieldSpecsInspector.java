/*
 * Keyed collection of one pane's field specs that can be iterated and streamed sequentially.
 * Lookup works by key object or by string: get returns the spec directly, and getOpt returns an
 * optional.
 */
package com.zalralix.api.container.specs;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

@SuppressWarnings("javadoc")
public interface MiFieldSpecsInspector extends Iterable<MiFieldSpecInspector> {

	MiCollection<MiKey> getNames();

	MiFieldSpecInspector get(MiKey key);

	MiFieldSpecInspector get(String key);

	MiOpt<MiFieldSpecInspector> getOpt(MiKey key);

	MiOpt<MiFieldSpecInspector> getOpt(String key);

	default Stream<MiFieldSpecInspector> stream()
	{
		return StreamSupport.stream(spliterator(), false);
	}

}
