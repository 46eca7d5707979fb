/*
 * Collects the named definitions of an MDML define block into one lookup table per kind (form
 * groups, table columns, actions, widgets, descriptions, palettes, data sources, report queries,
 * URLs), plus a set of included layout names, and answers the find methods from those tables as
 * optional values. The create factory scans the define once at construction and also keeps it as
 * the global definitions. bind builds a child environment that registers a nested define and then
 * copies in every table of its parent, keeping the parent's global definitions. addFragment is the
 * only method that adds entries after construction.
 */
package com.zalralix.api.parsers.mdml.macros;

import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XActions;
import jaxb.mdml.structure.XColumns;
import jaxb.mdml.structure.XDataSource;
import jaxb.mdml.structure.XDataSourceDefinition;
import jaxb.mdml.structure.XDefine;
import jaxb.mdml.structure.XDescription;
import jaxb.mdml.structure.XFragment;
import jaxb.mdml.structure.XGroup;
import jaxb.mdml.structure.XInclude;
import jaxb.mdml.structure.XPaletteDefinition;
import jaxb.mdml.structure.XReportQueryDefine;
import jaxb.mdml.structure.XUrlDefine;
import jaxb.mdml.structure.XWidgetDefinition;

public final class McJaxbMacroEnvironment implements MiJaxbMacroEnvironment {

	/**
	 * Starts with no definitions and no global define, so lookups find nothing until fragments are
	 * added.
	 */
	static public MiJaxbMacroEnvironment createEmpty() {
		return new McJaxbMacroEnvironment();
	}

	/**
	 * The same define is both scanned into the tables and kept as the global definitions that
	 * later binds inherit.
	 */
	static public MiJaxbMacroEnvironment create(XDefine xDefine) {
		return new McJaxbMacroEnvironment(xDefine, McOpt.opt(xDefine));
	}

	private final MiMap<MiKey, XGroup> formGroups = McTypeSafe.createHashMap();
	private final MiMap<MiKey, XColumns> tableColumns = McTypeSafe.createHashMap();
	private final MiMap<MiKey, XActions> actions = McTypeSafe.createHashMap();
	private final MiMap<MiKey, XWidgetDefinition> widgets = McTypeSafe.createHashMap();
	private final MiMap<MiKey, XDescription> descriptions = McTypeSafe.createHashMap();
	private final MiSet<MiLayoutName> includeLayoutNames = McTypeSafe.createHashSet();
	private final MiMap<MiKey, XPaletteDefinition> palettes = McTypeSafe.createHashMap();
	private final MiMap<MiKey, XDataSource> dataSources = McTypeSafe.createHashMap();
	/**
	 * Fixed at construction: the define given to create, or none for createEmpty. It is passed
	 * unchanged to every environment derived through bind.
	 */
	private final MiOpt<XDefine> globalDefine;
	private final MiMap<MiKey, XFragment> fragments = McTypeSafe.createHashMap();
	private final MiMap<MiKey, XReportQueryDefine> reportQueries = McTypeSafe.createHashMap();
	private final MiMap<MiKey, XUrlDefine> urls = McTypeSafe.createHashMap();

	private McJaxbMacroEnvironment() {
		this.globalDefine = McOpt.none();
	}

	/**
	 * Dispatches each definition to a handler by its runtime type. Definition types not tested
	 * here, and a null define, add nothing to the tables.
	 */
	private McJaxbMacroEnvironment(XDefine xDefine, MiOpt<XDefine> globalDefinitions) {
		this.globalDefine = globalDefinitions;
		if (xDefine != null) {
			for (Object xDefinition : xDefine.getDefinitions()) {
				if (xDefinition instanceof XGroup) {
					handleFormGroup((XGroup) xDefinition);
				} else if (xDefinition instanceof XColumns) {
					handleTableColumns((XColumns) xDefinition);
				} else if (xDefinition instanceof XActions) {
					handleActions((XActions) xDefinition);
				} else if (xDefinition instanceof XInclude) {
					handleInclude((XInclude) xDefinition);
				} else if (xDefinition instanceof XWidgetDefinition) {
					handleWidget((XWidgetDefinition) xDefinition);
				} else if (xDefinition instanceof XDescription) {
					handleDescription((XDescription) xDefinition);
				} else if (xDefinition instanceof XPaletteDefinition) {
					handlePalette((XPaletteDefinition) xDefinition);
				} else if (xDefinition instanceof XDataSourceDefinition) {
					handleDataSource((XDataSourceDefinition) xDefinition);
				} else if (xDefinition instanceof XReportQueryDefine) {
					handleReportQueryDefine((XReportQueryDefine) xDefinition);
				} else if (xDefinition instanceof XUrlDefine) {
					handleUrlDefine((XUrlDefine) xDefinition);
				}
			}
		}
	}

	/**
	 * The main constructor runs first, so the bound define's entries are registered before the
	 * parent's tables are copied in. Where both use the same name, the result depends on this
	 * order. The global define comes from the parent, not from the bound define.
	 */
	private McJaxbMacroEnvironment(McJaxbMacroEnvironment original, XDefine xDefine) {
		this(xDefine, original.globalDefine);
		this.formGroups.putAll(original.formGroups);
		this.tableColumns.putAll(original.tableColumns);
		this.actions.putAll(original.actions);
		this.widgets.putAll(original.widgets);
		this.descriptions.putAll(original.descriptions);
		this.includeLayoutNames.addAll(original.includeLayoutNames);
		this.palettes.putAll(original.palettes);
		this.dataSources.putAll(original.dataSources);
		this.fragments.assignAll(original.fragments);
		this.reportQueries.putAll(original.reportQueries);
		this.urls.putAll(original.urls);
	}

	/**
	 * Groups whose key is not defined are skipped, so they cannot be found by name.
	 */
	private void handleFormGroup(XGroup xGroup) {
		MiKey name = McKey.key(xGroup.getName());
		if (name.isDefined()) {
			formGroups.put(name, xGroup);
		}
	}

	/**
	 * Same rule as form groups: entries whose key is not defined are skipped.
	 */
	private void handleTableColumns(XColumns xColumns) {
		MiKey name = McKey.key(xColumns.getName());
		if (name.isDefined()) {
			tableColumns.put(name, xColumns);
		}
	}

	/**
	 * Same rule as form groups: entries whose key is not defined are skipped.
	 */
	private void handleActions(XActions xActions) {
		MiKey name = McKey.key(xActions.getName());
		if (name.isDefined()) {
			actions.put(name, xActions);
		}
	}

	/**
	 * Includes are not keyed. Each fragment attribute becomes a layout name in a set, with no
	 * defined-name check, and is read back through getIncludeLayoutNames.
	 */
	private void handleInclude(XInclude xInclude) {
		MiLayoutName definition = McLayoutName.create(xInclude.getFragment());
		includeLayoutNames.add(definition);
	}

	/**
	 * Entries whose key is not defined are skipped.
	 */
	private void handleWidget(XWidgetDefinition xWidgetDefinition) {
		MiKey name = McKey.key(xWidgetDefinition.getName());
		if (name.isDefined()) {
			widgets.put(name, xWidgetDefinition);
		}
	}

	/**
	 * Unlike groups, palettes are stored without checking that the key is defined.
	 */
	private void handlePalette(XPaletteDefinition xPaletteDefinition) {
		palettes.put(McKey.key(xPaletteDefinition.getName()), xPaletteDefinition);
	}

	/**
	 * Stored without a defined-key check. The definition goes into the XDataSource table, so
	 * findDataSource returns it typed as XDataSource.
	 */
	private void handleDataSource(XDataSourceDefinition xDataSourceDefinition) {
		dataSources.put(McKey.key(xDataSourceDefinition.getName()), xDataSourceDefinition);
	}

	/**
	 * Entries whose key is not defined are skipped.
	 */
	private void handleDescription(XDescription xDescription) {
		MiKey name = McKey.key(xDescription.getName());
		if (name.isDefined()) {
			descriptions.put(name, xDescription);
		}
	}

	/**
	 * Stored without a defined-key check.
	 */
	private void handleReportQueryDefine(XReportQueryDefine xReportQueryDefine) {
		reportQueries.put(McKey.key(xReportQueryDefine.getName()), xReportQueryDefine);
	}

	/**
	 * Stored without a defined-key check.
	 */
	private void handleUrlDefine(XUrlDefine xUrlDefine) {
		urls.put(McKey.key(xUrlDefine.getName()), xUrlDefine);
	}

	/**
	 * Each find reads only this environment's own table, which already holds any entries copied
	 * from a parent by bind.
	 */
	@Override
	public MiOpt<XGroup> findFormGroup(MiKey name) {
		return formGroups.getOptTS(name);
	}

	@Override
	public MiOpt<XColumns> findTableColumns(MiKey name) {
		return tableColumns.getOptTS(name);
	}

	@Override
	public MiOpt<XActions> findActions(MiKey name) {
		return actions.getOptTS(name);
	}

	@Override
	public MiOpt<XWidgetDefinition> findWidget(MiKey name) {
		return widgets.getOptTS(name);
	}

	@Override
	public MiOpt<XDescription> findDescription(MiKey name) {
		return descriptions.getOptTS(name);
	}

	@Override
	public MiOpt<XPaletteDefinition> findStylePalette(MiKey name) {
		return palettes.getOptTS(name);
	}

	@Override
	public MiOpt<XDataSource> findDataSource(MiKey name) {
		return dataSources.getOptTS(name);
	}

	@Override
	public MiOpt<XReportQueryDefine> findReportQuery(MiKey name) {
		return reportQueries.getOptTS(name);
	}

	@Override
	public MiOpt<XUrlDefine> findUrl(MiKey name) {
		return urls.getOptTS(name);
	}

	/**
	 * Returns the set held by this environment itself, not a copy, so a caller's changes to it
	 * show up in later calls.
	 */
	@Override
	public MiSet<MiLayoutName> getIncludeLayoutNames() {
		return includeLayoutNames;
	}

	/**
	 * Leaves this environment unchanged and returns a new one holding the bound define's entries
	 * plus copies of these tables.
	 */
	@Override
	public MiJaxbMacroEnvironment bind(XDefine xDefine) {
		return new McJaxbMacroEnvironment(this, xDefine);
	}

	@Override
	public MiOpt<XDefine> getGlobalDefinitions() {
		return globalDefine;
	}

	/**
	 * Changes only this environment. Environments already created by bind have their own fragment
	 * table and do not see this entry.
	 */
	@Override
	public void addFragment(MiKey fragmentName, XFragment xFragment) {
		this.fragments.assign(fragmentName, xFragment);
	}

	@Override
	public MiOpt<XFragment> getFragment(MiKey fragmentName) {
		return this.fragments.getOptTS(fragmentName);
	}

}
