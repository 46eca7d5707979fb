/*
 * Collects the pane specs of one container definition into a map keyed by pane name, and answers
 * lookups by name, pane type or key. Every public read first calls initialize. That method reads
 * the container's filter, card and table from the XML model and adds an inspector for each one
 * that is present and not yet in the map. The map lives as long as this object, so repeated reads
 * reuse the same inspectors. The container spec given to the constructor supplies the XContainer
 * and is passed on to each pane inspector.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiPaneSpecInspector;
import com.zalralix.api.container.specs.MiPaneSpecsInspector;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiMap;

import java.util.Iterator;

import jaxb.mdsl.structure.XBaseFilter;
import jaxb.mdsl.structure.XBasePane;
import jaxb.mdsl.structure.XCard;
import jaxb.mdsl.structure.XContainer;
import jaxb.mdsl.structure.XTable;

public class McPaneSpecsInspector implements MiPaneSpecsInspector {

	private final MiInternalContainerSpecInspector containerSpec;
	/**
	 * Filled lazily by initialize. A pane name already present keeps its first inspector, so if
	 * the card has the same name as the filter, the card is not added.
	 */
	private final MiMap<MiPaneName, MiPaneSpecInspector> paneSpecs = McTypeSafe.createHashMap();

	public McPaneSpecsInspector(final MiInternalContainerSpecInspector containerSpec) {
		this.containerSpec = containerSpec;
	}
	
	@Override
	public Iterator<MiPaneSpecInspector> iterator() {
		initialize();
		return paneSpecs.valuesTS().iterator();
	}
	
	/**
	 * Runs on every read, not only once. The containsKey checks mean existing entries are never
	 * replaced, and the three puts allow at most three entries.
	 */
	private void initialize() {
		XContainer xContainer = containerSpec.getXContainer();
		
		MiOpt<XBaseFilter> xFilter = McMdslUtils.getFilter(xContainer);
		if(xFilter.isDefined()) {
			MiPaneName filterName = McMdslUtils.getPaneName(xFilter.get());
			if(!paneSpecs.containsKeyTS(filterName)) {
				paneSpecs.putTS(filterName, new McPaneSpecInspector(filterName, containerSpec, xFilter.get()));
			}
		}
		
		MiOpt<XCard> xCard = McMdslUtils.getCard(xContainer);
		if(xCard.isDefined()) {
			MiPaneName cardName = McMdslUtils.getPaneName(xCard.get());
			if(!paneSpecs.containsKeyTS(cardName)) {
				paneSpecs.putTS(cardName, new McPaneSpecInspector(cardName, containerSpec, xCard.get()));
			}
		}
		
		MiOpt<XTable> xTable = McMdslUtils.getTable(xContainer);
		if(xTable.isDefined()) {
			MiPaneName tableName = McMdslUtils.getPaneName(xTable.get());
			if(!paneSpecs.containsKeyTS(tableName)) {
				paneSpecs.putTS(tableName, new McPaneSpecInspector(tableName, containerSpec, xTable.get()));
			}
		}
	}

	@Override
	public MiCollection<MiPaneName> getNames() {
		initialize();
		return paneSpecs.keySetTS();
	}

	@Override
	public MiPaneSpecInspector get(MiPaneName paneName) {
		// Unlike getOpt, this expects the pane to exist. A missing name reaches get() on an empty
		// MiOpt.
		return getOpt(paneName).get();
	}

	@Override
	public MiPaneSpecInspector get(MePaneType paneType) {
		return get(paneType.getPaneName());
	}

	@Override
	public MiOpt<MiPaneSpecInspector> getOpt(MiKey key) {
		// Scans the names linearly, comparing each name's key form with the given key, then looks
		// up the first match by name. Returns none when no name matches, which includes a
		// container with no panes.
		for(final MiPaneName paneName : getNames()) {
			if(paneName.asKey().equalsTS(key)) { return getOpt(paneName); }
		}
		return McOpt.none();
	}
	
	@Override
	public MiOpt<MiPaneSpecInspector> getOpt(MiPaneName paneName) {
		initialize();
		return paneSpecs.getOptTS(paneName);
	}

	@Override
	public MiOpt<MiPaneSpecInspector> getOpt(MePaneType paneType) {
		return getOpt(paneType.getPaneName());
	}

}
