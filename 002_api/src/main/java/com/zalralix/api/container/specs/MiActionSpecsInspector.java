/*
 * Keyed collection of action specs that can be iterated and streamed sequentially. get returns a
 * spec directly, and getOpt returns it wrapped in an optional. Actions are also split into
 * standard ones, specific ones and at most one optional print action.
 */
package com.zalralix.api.container.specs;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface MiActionSpecsInspector extends Iterable<MiActionSpecInspector> {

	MiCollection<MiKey> getNames();

	MiActionSpecInspector get(MiKey key);

	MiActionSpecInspector get(String key);

	MiOpt<MiActionSpecInspector> getOpt(MiKey key);

	MiOpt<MiActionSpecInspector> getOpt(String string);

	MiCollection<MiActionSpecInspector> standardActions();

	MiCollection<MiActionSpecInspector> specificActions();

	MiOpt<MiPrintActionSpecInspector> printAction();

	default Stream<MiActionSpecInspector> stream()
	{
		return StreamSupport.stream(spliterator(), false);
	}
}
