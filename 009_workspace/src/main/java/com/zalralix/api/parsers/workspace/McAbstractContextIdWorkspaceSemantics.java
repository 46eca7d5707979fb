/*
 * Tracks components while a workspace is parsed so that duplicate components can be marked and
 * each component can get a cached context id. Initialized clumps go on a stack, components reached
 * through a branch are filed under the clump on top, and completing a clump compares those
 * components by source name and base type before discarding them. Components given to
 * initializeComponent have their attributes stored and, unless they are named sections, join a
 * pane list that is compared by context id when the main workspace completes. getContextId
 * computes ids on demand from the stored attributes and the marking, so asking before the twin
 * checks yields an unmarked id.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;
import com.zalralix.util.typesafe.MiStack;

import jaxb.mwsl.structure.XeComponentType;

/**
 * A semantics implementation partially implementing MiWorkspaceSemantics, but not the methods creating clumps,
 * branches, components and connections.
 * <p>
 * A parser with this semantics checks whether a component is a twin-dialog inside the clump it lies in, and whether
 * components of the main workspace share a context id. All the twin-components found are marked.
 * <p>
 * In addition, it calculates a context id for the components, taking the marking into account, and keeps a map from
 * the component to the calculated context id.
 */
public abstract class McAbstractContextIdWorkspaceSemantics<ROOT extends MiRootBase, CLUMP extends MiClumpBase, BRANCH extends MiBranchBase, COMP extends MiComponentBase, CON extends MiConnectionBase>
		extends McAbstractWorkspaceParserSemantics<ROOT, CLUMP, BRANCH, COMP, CON>
		implements MiWorkspaceSemantics<ROOT, CLUMP, BRANCH, COMP, CON> {

	/**
	 * Components from initializeComponent, minus sections named like the SECTION type; these are
	 * compared against each other by context id in completeMainWorkspace.
	 */
	private final MiList<COMP> paneList = McTypeSafe.createArrayList();
	/**
	 * Components filed per clump that is still open; initializeClump creates each entry and
	 * completeClump removes it again.
	 */
	private final MiMap<CLUMP, MiList<COMP>> componentsInClumpsMap = McTypeSafe.createHashMap();
	/**
	 * Open clumps in nesting order; the top is the clump that initializeBranch files components
	 * under.
	 */
	private final MiStack<CLUMP> clumpStack = McTypeSafe.createStack();
	/**
	 * Attributes stored per component; calculateContextId only computes an id for components found
	 * here.
	 */
	private final MiMap<MiComponentBase, MiComponentAttributes<COMP>> attrsInComponentMap = McTypeSafe.createHashMap();
	/**
	 * Components marked as twins; membership supplies the boolean half of the context id key.
	 */
	private final MiSet<MiComponentBase> isNameUsedInContextIdSet = McTypeSafe.createHashSet();
	/**
	 * Cache of computed context ids keyed by component plus its marking, so a component marked
	 * after a first lookup gets a fresh id instead of the earlier one.
	 */
	private final MiMap<MiPair<MiComponentBase, Boolean>, MiKey> contextIdMap = McTypeSafe.createHashMap();

	protected void initializeComponent(final MiOpt<COMP> component, final MiComponentAttributes<COMP> attr) {
		if (component.isDefined()) {
			final COMP comp = component.get();
			this.attrsInComponentMap.put(comp, attr);
			final MiKey givenName = comp.getWorkspacePaneName().getGivenName();
			// Only a SECTION whose given name is like the SECTION type's value is left out; a
			// SECTION with any other given name, or a component of any other type, joins the pane
			// list.
			if ((comp.getType() != XeComponentType.SECTION) || !givenName.isLike(XeComponentType.SECTION.value())) {
				this.paneList.add(comp);
			}
		}
	}

	protected void initializeBranch(final MiOpt<BRANCH> branch, final MiOpt<COMP> component) {
		// An undefined component, or one reached while no clump is open, is not filed and so never
		// takes part in a per-clump twin check.
		if (component.isDefined() && !this.clumpStack.isEmpty()) {
			final CLUMP clump = this.clumpStack.peek();
			this.componentsInClumpsMap.getTS(clump).add(component.get());
		}
	}

	protected void initializeClump(final MiOpt<CLUMP> clump) {
		if (clump.isDefined()) {
			final MiList<COMP> componentList = McTypeSafe.createArrayList();
			this.componentsInClumpsMap.put(clump.get(), componentList);
			// The list is stored before the push, so initializeBranch always finds a list for the
			// top clump.
			this.clumpStack.push(clump.get());
		}
	}

	private void completeClump(final MiOpt<CLUMP> clump) {
		if (clump.isDefined()) {
			final MiList<COMP> componentList = this.componentsInClumpsMap.getTS(clump.get());
			checkForTwinComponents(componentList, new McIsSameDialogPredicate());
			// pop removes the top clump, not necessarily the one passed, so clumps have to be
			// completed in the reverse order of their initialization.
			this.clumpStack.pop();
			this.componentsInClumpsMap.removeTS(clump.get());
		}
	}

	@Override
	public void completeBaseClump(final MiOpt<CLUMP> clump) {
		completeClump(clump);
	}

	@Override
	public void completeAssistantClump(final MiOpt<CLUMP> clump) {
		completeClump(clump);
	}

	@Override
	public void completeExpansionClump(final MiOpt<CLUMP> clump) {
		completeClump(clump);
	}

	/**
	 * Compares each element with every later element, so each pair is tested once; for [A, B, A2]
	 * where A and A2 match, i = 0 marks A2 and then A, while B stays unmarked.
	 */
	private void checkForTwinComponents(final MiList<COMP> list, final MiContextIdPredicate predicate) {
		for (int i = 0; i < list.size(); i++) {
			final COMP comp  = list.get(i);
			final boolean isTwinFound = this.markAllTwinsOfComponent(list, comp, i+1, predicate);
			// If a twin component is found then the starting component is pointed out.
			if (isTwinFound) {
				this.isNameUsedInContextIdSet.add(comp);
			}
		}
	}

	/**
	 * Marks every match from startIndex onward and reports whether any was found, so the caller
	 * marks the searched component only when it has at least one twin.
	 */
	private boolean markAllTwinsOfComponent(final MiList<COMP> list, final MiComponentBase compToFind, final int startIndex, final MiContextIdPredicate predicate) {
		boolean isTwinFound = false;
		for (int i = startIndex; i < list.size(); i++) {
			final COMP comp = list.get(i);
			if (predicate.areEquals(comp, compToFind)) {
				this.isNameUsedInContextIdSet.add(comp);
				isTwinFound = true;
			}
		}
		return isTwinFound;
	}

	/**
	 * Sub-workspaces get no pane-list check; only completeMainWorkspace runs one.
	 */
	@Override
	public void completeSubWorkspace(final MiOpt<ROOT> workspaceRoot) {
	}

	@Override
	public void completeMainWorkspace(final MiOpt<ROOT> workspaceRoot) {
		// Marks panes sharing a context id with another pane, on top of the same-dialog marks
		// already set when their clumps completed.
		this.checkForTwinComponents(this.paneList, new McIsSameContextIdPredicate());
	}

	/**
	 * Returns the field itself rather than a copy, so later additions show through and changes
	 * made by callers affect the twin check.
	 */
	protected MiList<COMP> getContextIdList() {
		return this.paneList;
	}
	/**
	 * Two components are twins when their source names are equal and their types match after
	 * HIDDEN is counted as CARD; a HIDDEN and a CARD with the same source name match, a TABLE and
	 * a CARD do not.
	 */
	private static final class McIsSameDialogPredicate implements MiContextIdPredicate {

		@Override
		public boolean areEquals(final MiComponentBase comp1, final MiComponentBase comp2) {
			if (comp1.getSourceName().equalsTS(comp2.getSourceName()) && isSameType(comp1, comp2)) {
				return true;
			} else {
				return false;
			}
		}

		private static XeComponentType getBaseType(final XeComponentType type) {
			return (type == XeComponentType.HIDDEN) ? XeComponentType.CARD : type;
		}

		private static boolean isSameType(final MiComponentBase comp1, final MiComponentBase comp2) {
			final XeComponentType type1 = getBaseType(comp1.getType());
			final XeComponentType type2 = getBaseType(comp2.getType());

			if (type1 == type2) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Two components are twins when the context ids they report themselves are equal.
	 */
	private static final class McIsSameContextIdPredicate implements MiContextIdPredicate {

		@Override
		public boolean areEquals(final MiComponentBase comp1, final MiComponentBase comp2) {
			return comp1.getContextId().equalsTS(comp2.getContextId());
		}
	}

	/**
	 * Does nothing for a component without stored attributes. Otherwise the parent id is taken
	 * from the seeder component's own context id, or undefined without a seeder, and combined with
	 * the workspace root, type, source name, marking, given name and nick name.
	 */
	private void calculateContextId(final MiComponentBase component) {
		if (this.attrsInComponentMap.containsKeyTS(component)) {
			final MiComponentAttributes<COMP> attrs = this.attrsInComponentMap.getTS(component);
			final Boolean isNameUsedInContextId = this.isNameUsedInContextIdSet.containsTS(component);
			final MiPair<MiComponentBase, Boolean> key = McPair.create(component, isNameUsedInContextId);
			if (!contextIdMap.containsKeyTS(key)) {

				final MiOpt<? extends MiComponentBase> parentComponent = attrs.getSeederComponent();
				final MiKey parentContextId = parentComponent.isDefined()?parentComponent.get().getContextId():McKey.undefined();

				final MiKey aContextId = McContextIdUtil.createContextId(attrs.getWorkspacePath().getWorkspaceRoot()
						, parentContextId,attrs.getType(),attrs.getSourceName(),isNameUsedInContextId,attrs.getGivenName(),attrs.getNickName());
				contextIdMap.put(key, aContextId);

			}
		}
	}

	@Override
	public MiKey getContextId(final MiOpt<MiComponentBase> component) {
		if (component.isDefined()) {
			final MiComponentBase comp = component.get();
			final Boolean isNameUsedInContextId = this.isNameUsedInContextIdSet.containsTS(comp);
			final MiPair<MiComponentBase, Boolean> key = McPair.create(comp, isNameUsedInContextId);
			if (!this.contextIdMap.containsKeyTS(key)) {
				this.calculateContextId(comp);
			}
			// The fallback answers undefined for components without stored attributes, for which
			// calculateContextId stored nothing.
			return this.contextIdMap.getElseTS(key, McKey.undefined());
		} else {
			return McKey.undefined();
		}
	}

	// INTERFACES
	interface MiContextIdPredicate {
		public boolean areEquals(MiComponentBase comp1, MiComponentBase comp2);
	}

}
