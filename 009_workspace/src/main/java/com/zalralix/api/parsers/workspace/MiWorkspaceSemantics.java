/*
 * Callback contract that builds a workspace model, with the five type parameters choosing the
 * concrete root, clump, branch, component and connection types. Every object made here is returned
 * in MiOpt and passed back in that same wrapper to later calls, so the contract never names a
 * concrete class. Connections come from a component, components from a left component plus a
 * connection, and branches from a component plus a connection. Branches and clumps are then
 * attached to clumps, branches and roots, and clumps and branches each have a complete method
 * beside their create method.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.api.workspace.MiWorkspacePath;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.MiList;

import jaxb.mwsl.structure.XWorkspaceBase;

public interface MiWorkspaceSemantics<ROOT extends MiRootBase, CLUMP extends MiClumpBase, BRANCH extends MiBranchBase, COMP extends MiComponentBase, CON extends MiConnectionBase>
		extends MiWorkspaceSemanticsAttributes {

	// ROOT
	public static interface MiRootAttributes extends MiRootBase {
	}

	/**
	 * Builds a root from an optional component and the root attributes; that root is what the
	 * initiate, complete and clump methods below receive.
	 */
	public MiOpt<ROOT> createWorkspaceRoot(final MiOpt<COMP> wsi, final MiRootAttributes attributes);

	/**
	 * Separate initiate and complete hooks exist for a main and a sub workspace, each taking the
	 * root.
	 */
	public void initiateMainWorkspace(final MiOpt<ROOT> root);

	public void completeMainWorkspace(final MiOpt<ROOT> root);

	public void initiateSubWorkspace(final MiOpt<ROOT> root);

	public void completeSubWorkspace(final MiOpt<ROOT> root);

	public MiOpt<COMP> getWorkspaceRootComponent(final MiOpt<ROOT> root);

	/**
	 * Attaches a clump to a root; getBaseClump below reads a clump back from a root.
	 */
	public void addClumpToWorkspaceRoot(final MiOpt<ROOT> root, final MiOpt<CLUMP> clump);

	// CLUMP
	public static interface MiClumpAttributes extends MiClumpBase {
		public MiKey getName();

		public boolean isMinimized();

		public boolean hasButtonTabs();

		public MiKey getAbstractSize();
	}

	public MiOpt<CLUMP> getBaseClump(final MiOpt<ROOT> root);

	/**
	 * Base, expansion and assistant clumps are all built from the same MiClumpAttributes, and each
	 * kind has its own completion hook.
	 */
	public MiOpt<CLUMP> createBaseClump(final MiClumpAttributes attributes);

	public void completeBaseClump(final MiOpt<CLUMP> baseClump);

	public MiOpt<CLUMP> createExpansionClump(final MiClumpAttributes attributes);

	public void completeExpansionClump(final MiOpt<CLUMP> expansionClump);

	public MiOpt<CLUMP> createAssistantClump(final MiClumpAttributes attributes);

	public void completeAssistantClump(final MiOpt<CLUMP> assistantClump);

	// BRANCH
	public MiOpt<BRANCH> createBranch(final MiOpt<COMP> left, final MiOpt<CON> connection, final boolean assist);

	/**
	 * Completion hook for a branch made by createBranch, which pairs a left component with a
	 * connection and an assist flag.
	 */
	public void completeBranch(final MiOpt<BRANCH> branch);

	/**
	 * Branches go to a clump as one list, and the next method reads them back as a list.
	 */
	public void addBranchListToClump(final MiOpt<CLUMP> base, final MiList<MiOpt<BRANCH>> branches);

	public MiList<MiOpt<BRANCH>> getBranchListFromClump(final MiOpt<CLUMP> base);

	public void addClumpToBranch(final MiOpt<BRANCH> branch, final MiOpt<CLUMP> clump);

	/**
	 * Sets the hidden and invert flags on a branch that already exists.
	 */
	public void setBranchProperties(final MiOpt<BRANCH> branch, final boolean hidden, final boolean invert);

	// CON
	public MiOpt<CON> createForeignKeyBinding(final MiOpt<COMP> wsi, final MiKey sourceKey, final MiKey foreignKey);

	/**
	 * A restriction takes the same source and foreign keys as a foreign key binding, plus a
	 * restriction key.
	 */
	public MiOpt<CON> createRestriction(final MiOpt<COMP> wsi, final MiKey sourceKey, final MiKey foreignKey, final MiKey restriction);

	/**
	 * These connection kinds are built from the component alone, with no key arguments.
	 */
	public MiOpt<CON> createWithBinding(final MiOpt<COMP> wsi);

	public MiOpt<CON> createMountConnection(final MiOpt<COMP> wsi);

	public MiOpt<CON> createTransparentConnection(final MiOpt<COMP> wsi);

	// COMP
	public static interface MiComponentAttributes<COMP extends MiComponentBase> extends MiAttributesBase {
		// Component specification
		@Override
		public MiKey getName();

		public MiContainerPaneName getContainerPaneName();

		public MiKey getNickName();

		@Override
		public MiKey getSourceName();

		public MiKey getGivenName();

		public MiWorkspacePath getWorkspacePath();

		// Detailed component information
		public boolean isTopComponent();

		public MiText getTitle();

		/**
		 * Wrapped in MiOpt, unlike the plain boolean flags around it.
		 */
		public MiOpt<Boolean> isManualSearch();

		public boolean isCompactable();

		// Layout information
		@Override
		public MiLayoutName getLayoutName();

		@Override
		public MiLayoutView getLayoutView();

		public MiPluginId getPluginId();

		@Override
		public MiIdentifier getPaneContainerDesignator();

		// Evaluation context
		public MiEvaluationContext getEvaluationContext();

		// Hidden criteria
		public MiExpression<McBooleanDataValue> getHiddenExpression();

		public boolean isStaticallyHidden();

		// Semantic information
		public boolean hasRootFilterPath();

		/**
		 * The matchName and matchPath flags are the only inputs besides the other attributes.
		 */
		public boolean isLike(MiComponentAttributes attrib, boolean matchName, boolean matchPath);

		public boolean isFilterType();

		// Hierarchy information
		public MiOpt<COMP> getParentComponent();

		/**
		 * Parent and seeder are given as COMP wrappers, the same type that the create methods
		 * below return.
		 */
		public MiOpt<COMP> getSeederComponent();
	}

	/**
	 * A root component is created under a parent, while every other component kind below is
	 * created from a left component and a connection.
	 */
	public MiOpt<COMP> createRootComponent(final MiOpt<COMP> parent, final MiComponentAttributes<COMP> attributes);

	public MiOpt<COMP> createFilterComponent(final MiOpt<COMP> left, final MiOpt<CON> con, final MiComponentAttributes<COMP> attributes);

	public MiOpt<COMP> createCardComponent(final MiOpt<COMP> left, final MiOpt<CON> con, final MiComponentAttributes<COMP> attributes);

	public MiOpt<COMP> createTableComponent(final MiOpt<COMP> left, final MiOpt<CON> con, final MiComponentAttributes<COMP> attributes);

	public MiOpt<COMP> createSectionComponent(final MiOpt<COMP> left, final MiOpt<CON> con, final MiComponentAttributes<COMP> attributes);

	public MiOpt<COMP> createHiddenComponent(final MiOpt<COMP> left, final MiOpt<CON> con, final MiComponentAttributes<COMP> attributes);

	/**
	 * Unlike the other component creators, this returns nothing and takes a key and a text instead
	 * of component attributes.
	 */
	public void createWorkspaceReference(final MiOpt<COMP> left, final MiOpt<CON> con, final MiKey name, final MiText text);

	/**
	 * Looks up a sub workspace by key and returns the JAXB-bound XWorkspaceBase type in an MiOpt.
	 */
	public MiOpt<XWorkspaceBase> getSubWorkspace(final MiKey name);

	/**
	 * Two read-only preference flags, one for minimizing assistants and one for the direction of
	 * filter expressions.
	 */
	public static interface MiPreferences {
		public boolean getAssistantsMinimized();

		public boolean getFilterExpresionsDirectionVertical();
	}

	public MiPreferences getPreferences();

	/**
	 * Boolean-valued hide expression, returned in the same MiOpt wrapper used throughout.
	 */
	public MiOpt<MiExpression<McBooleanDataValue>> getFixedHideSetting();

}
