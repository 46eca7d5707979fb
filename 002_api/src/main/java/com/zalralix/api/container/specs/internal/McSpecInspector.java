/*
 * Inspects a container spec through its parsed XML container, loading that XContainer from the
 * spec on first use and keeping it for later calls. Name, aliases and key-field names are all read
 * from the XContainer. Key-field inspectors are cached in a map shared by all instances and keyed
 * by container name, so inspectors for containers with the same name share one entry. Each call to
 * panes returns a new pane inspector that reads back through this object.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.specs.MiContainerSpecInspector;
import com.zalralix.api.container.specs.MiPaneSpecsInspector;
import com.zalralix.api.data.collection.McKeyFieldsInspector;
import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.caching.MiCacheMapInitializer;
import com.zalralix.util.typesafe.MiCollection;

import jaxb.mdsl.structure.XContainer;

public final class McSpecInspector implements MiInternalContainerSpecInspector, MiContainerSpecInspector {

	/**
	 * Static, so entries are shared across all instances and keyed only by container name.
	 */
	private final static MiCacheMap<MiContainerName, MiKeyFieldsInspector> keyFieldMap = McCacheMap.create();

	
	private final MiContainerSpec spec;
	private MiOpt<XContainer> xContainer = McOpt.none();

	public McSpecInspector(MiContainerSpec spec) {
		this.spec = spec;
	}
	
	@Override
	public XContainer getXContainer() {
		// Asks the spec only while nothing is stored; later calls reuse the stored container.
		if(xContainer.isNone()) { xContainer = McOpt.opt(spec.getXContainer()); }
		return xContainer.get();
	}

	@Override
	public MiContainerName getName() {
		return McContainerName.create(getXContainer().getName());
	}

	@Override
	public MiKeyFieldsInspector getKeyFieldNames() {
		// A new initializer is built on every call. It computes the key fields from this
		// inspector's XContainer when the cache map uses it.
		MiCacheMapInitializer<MiKeyFieldsInspector> cacheInitializer = McCacheInitializers.cache(new MiReference.MiInitializer<MiKeyFieldsInspector>() {

			@Override
			public MiKeyFieldsInspector initialize() throws Error {
				return McKeyFieldsInspector.create(McMdslUtils.getContainerKeyFieldNames(getXContainer()));
			}
		});
		
		return keyFieldMap.get(getName(), cacheInitializer);
	}

	@Override
	public MiCollection<MiKey> getAliases() {
		return McMdslUtils.getAliasList(getXContainer());
	}
	
	@Override
	public MiPaneSpecsInspector panes() {
		// Not cached: each call builds a fresh pane inspector with an empty map, which fills on
		// its first read.
		return new McPaneSpecsInspector(this);
	}

}
