/*
 * Implements every workspace semantic action as a no-op: create methods return an empty option,
 * getBranchListFromClump returns a new empty list, callbacks do nothing, and getContextId answers
 * undefined. A parser driven by it therefore gets empty options back from each create call and
 * passes those same empty options to the later add, set and complete calls. Subclasses override
 * only the actions they need, as the context-id semantics in this package does for the clump and
 * main workspace completions and for getContextId.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import jaxb.mwsl.structure.XWorkspaceBase;

/**
 * Semantic actions used during parsing of the workspace MWSL.
 *
 * This default implementation simply ignores all sementic actions. Use subclasses to provide specific semantic actions.
 *
 */
public class McAbstractWorkspaceParserSemantics<ROOT extends MiRootBase, CLUMP extends MiClumpBase, BRANCH extends MiBranchBase, COMP extends MiComponentBase, CON extends MiConnectionBase> implements MiWorkspaceSemantics<ROOT, CLUMP, BRANCH, COMP, CON> {

	/**
	 * Returning none means the parser receives no root component, and every later action handed
	 * this result sees an empty option as well.
	 */
	@Override
	public MiOpt<COMP> createRootComponent(final MiOpt<COMP> parentComponent, final MiComponentAttributes<COMP> attributes) {
		return McOpt.none();
	}

	@Override
	public MiOpt<COMP> createSectionComponent(final MiOpt<COMP> parentComponent, final MiOpt<CON> connection, final MiComponentAttributes<COMP> attributes) {
		return McOpt.none();
	}

	@Override
	public MiOpt<COMP> createFilterComponent(final MiOpt<COMP> parentComponent, final MiOpt<CON> connection, final MiComponentAttributes<COMP> attributes) {
		return McOpt.none();
	}

	@Override
	public MiOpt<COMP> createCardComponent(final MiOpt<COMP> parentComponent, final MiOpt<CON> connection, final MiComponentAttributes<COMP> attributes) {
		return McOpt.none();
	}

	@Override
	public MiOpt<COMP> createHiddenComponent(final MiOpt<COMP> parentComponent, final MiOpt<CON> connection, final MiComponentAttributes<COMP> attributes) {
		return McOpt.none();
	}

	@Override
	public MiOpt<COMP> createTableComponent(final MiOpt<COMP> parentComponent, final MiOpt<CON> connection, final MiComponentAttributes<COMP> attributes) {
		return McOpt.none();
	}

	/**
	 * A new empty list on each call, so a caller adding to it affects no other call.
	 */
	@Override
	public MiList<MiOpt<BRANCH>> getBranchListFromClump(final MiOpt<CLUMP> clump) {
		return McTypeSafe.createArrayList();
	}

	@Override
	public MiOpt<CON> createMountConnection(final MiOpt<COMP> outerComponent) {
		return McOpt.none();
	}

	@Override
	public void addBranchListToClump(final MiOpt<CLUMP> clump, final MiList<MiOpt<BRANCH>> layers) {
	}

	@Override
	public void addClumpToBranch(final MiOpt<BRANCH> branch, final MiOpt<CLUMP> clump) {
	}

	@Override
	public MiOpt<CLUMP> createBaseClump(final MiClumpAttributes attrs) {
		return McOpt.none();
	}

	@Override
	public MiOpt<CLUMP> createExpansionClump(final MiClumpAttributes attrs) {
		return McOpt.none();
	}

	@Override
	public MiOpt<CLUMP> createAssistantClump(final MiWorkspaceSemantics.MiClumpAttributes attrs) {
		return McOpt.none();
	}

	@Override
	public MiOpt<BRANCH> createBranch(final MiOpt<COMP> component, final MiOpt<CON> connector, final boolean isExtra) {
		return McOpt.none();
	}

	@Override
	public void setBranchProperties(final MiOpt<BRANCH> branch, final boolean isOnRight, final boolean hasVerticalLayout) {
	}

	@Override
	public void completeBranch(final MiOpt<BRANCH> branch) {
	}

	/**
	 * The three clump completions are overridden in the context-id semantics, which runs its
	 * per-clump twin check from them.
	 */
	@Override
	public void completeBaseClump(final MiOpt<CLUMP> baseClump) {
	}

	@Override
	public void completeAssistantClump(final MiOpt<CLUMP> assistantClump) {
	}

	@Override
	public void completeExpansionClump(final MiOpt<CLUMP> expansionClump) {
	}

	@Override
	public MiOpt<CLUMP> getBaseClump(final MiOpt<ROOT> wsRoot) {
		return McOpt.none();
	}

	@Override
	public void addClumpToWorkspaceRoot(final MiOpt<ROOT> wsRoot, final MiOpt<CLUMP> clump) {
	}

	@Override
	public MiOpt<CON> createRestriction(final MiOpt<COMP> outerComponent, final MiKey mdName, final MiKey outerKey, final MiKey innerKey) {
		return McOpt.none();
	}

	@Override
	public MiOpt<CON> createWithBinding(final MiOpt<COMP> outerName) {
		return McOpt.none();
	}

	@Override
	public MiOpt<CON> createTransparentConnection(final MiOpt<COMP> outerName) {
		return McOpt.none();
	}

	/**
	 * No sub-workspace can be found by name here, so every lookup yields an empty option.
	 */
	@Override
	public MiOpt<XWorkspaceBase> getSubWorkspace(final MiKey name) {
		return McOpt.none();
	}

	@Override
	public void createWorkspaceReference(final MiOpt<COMP> outerComponent, final MiOpt<CON> connection, final MiKey wsName, final MiText wsTitle) {
	}

	@Override
	public MiOpt<CON> createForeignKeyBinding(final MiOpt<COMP> outerComponent, final MiKey outerKey, final MiKey innerKey) {
		return McOpt.none();
	}

	@Override
	public MiOpt<ROOT> createWorkspaceRoot(final MiOpt<COMP> rootComponent, final MiRootAttributes rootAttributes) {
		return McOpt.none();
	}

	@Override
	public void initiateMainWorkspace(final MiOpt<ROOT> mainWorkspace) {
	}

	@Override
	public void initiateSubWorkspace(final MiOpt<ROOT> workspaceRoot) {
	}

	@Override
	public void completeSubWorkspace(final MiOpt<ROOT> workspaceRoot) {
	}

	/**
	 * Overridden in the context-id semantics to run the pane-wide twin check.
	 */
	@Override
	public void completeMainWorkspace(final MiOpt<ROOT> mainWorkspace) {
	}

	@Override
	public MiOpt<COMP> getWorkspaceRootComponent(final MiOpt<ROOT> wsRoot) {
		return McOpt.none();
	}

	/**
	 * Builds a new anonymous instance on each call with both settings fixed to true: filter
	 * expressions laid out vertically and assistants minimized.
	 */
	@Override
	public MiPreferences getPreferences() {
		// Return default preferences
		final MiPreferences preferences = new MiPreferences() {
			@Override public boolean getFilterExpresionsDirectionVertical() { return true; }
			@Override public boolean getAssistantsMinimized()                { return true; }
		};
		return preferences;
	}

	@Override
	public MiOpt<MiExpression<McBooleanDataValue>> getFixedHideSetting() {
		// Returns none, so no fixed hide expression is supplied.
		return McOpt.none();
	}

	@Override
	public MiKey getContextId(final MiOpt<MiComponentBase> component) {
		// Always undefined here; the context-id semantics replaces this with computed, cached ids.
		return McKey.undefined();
	}

}
