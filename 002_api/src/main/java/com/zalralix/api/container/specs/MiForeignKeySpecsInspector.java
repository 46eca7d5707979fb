/*
 * Keyed collection of foreign key specs that can be iterated and streamed sequentially. Lookup
 * works by key object or by string: get returns the spec directly, and getOpt returns an optional.
 */
package com.zalralix.api.container.specs;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

@SuppressWarnings("javadoc")
public interface MiForeignKeySpecsInspector extends Iterable<MiForeignKeySpecInspector> {

	MiCollection<MiKey> getNames();

	MiForeignKeySpecInspector get(MiKey key);

	MiForeignKeySpecInspector get(String key);

	MiOpt<MiForeignKeySpecInspector> getOpt(MiKey key);

	MiOpt<MiForeignKeySpecInspector> getOpt(String key);

	default Stream<MiForeignKeySpecInspector> stream()
	{
		return StreamSupport.stream(spliterator(), false);
	}
}
