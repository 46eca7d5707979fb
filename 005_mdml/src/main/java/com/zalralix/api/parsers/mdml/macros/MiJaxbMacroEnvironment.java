/*
 * Defines the lookup side of a macro environment. Each find method takes a key and returns an
 * optional definition of one kind, so callers must handle the none case. bind derives an
 * environment for a nested define, and addFragment and getFragment keep a name-to-fragment table.
 */
package com.zalralix.api.parsers.mdml.macros;

import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XActions;
import jaxb.mdml.structure.XColumns;
import jaxb.mdml.structure.XDataSource;
import jaxb.mdml.structure.XDefine;
import jaxb.mdml.structure.XDescription;
import jaxb.mdml.structure.XFragment;
import jaxb.mdml.structure.XGroup;
import jaxb.mdml.structure.XPaletteDefinition;
import jaxb.mdml.structure.XReportQueryDefine;
import jaxb.mdml.structure.XUrlDefine;
import jaxb.mdml.structure.XWidgetDefinition;

public interface MiJaxbMacroEnvironment {

	MiOpt<XGroup> findFormGroup(MiKey name);

	MiOpt<XColumns> findTableColumns(MiKey name);

	MiOpt<XActions> findActions(MiKey name);

	MiOpt<XWidgetDefinition> findWidget(MiKey name);

	MiOpt<XDescription> findDescription(MiKey name);

	MiOpt<XPaletteDefinition> findStylePalette(MiKey name);

	MiOpt<XDataSource> findDataSource(MiKey name);

	MiOpt<XReportQueryDefine> findReportQuery(MiKey name);

	MiOpt<XUrlDefine> findUrl(MiKey name);

	MiSet<MiLayoutName> getIncludeLayoutNames();

	/**
	 * McJaxbMacroEnvironment answers this with a new environment and leaves the receiver
	 * unchanged.
	 */
	MiJaxbMacroEnvironment bind(XDefine xDefine);

	MiOpt<XDefine> getGlobalDefinitions();

	void addFragment(MiKey fragmentName, XFragment xFragment);

	MiOpt<XFragment> getFragment(MiKey fragmentName);

}
