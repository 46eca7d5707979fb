package com.zalralix.api.parsers.mdml.references;

import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;

import jaxb.mdml.structure.XLayoutMember;
import jaxb.mdml.structure.XView;

/**
 * The reference processor allows you to get all references given a pane
 * and view in the macro environment.
 */
public interface MiReferenceProcessor {

	/**
	 * Given an environment and pane and view within that environment.
	 * Harvest all references from the shared area, panehead and view.
	 */
	MiPaneReferences harvestReferences(MiJaxbMacroEnvironment macroEnvironment, XLayoutMember pane, XView view);

	/**
	 * Empty references for cases where there is no pane/view combination available
	 */
	MiPaneReferences emptyReferences();

}
