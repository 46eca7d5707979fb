/*
 * Walks an MDML JAXB tree and records which field references each named element, function
 * definition and style definition uses, collecting them into one McPaneReferences returned by
 * getReferences. Three stacks hold the traversal state. currentScopeReferences picks the
 * McElementReferences that processElement writes into; viewParameters holds the parameter names of
 * enclosing views so those names are dropped; contextAnnotations carries annotations such as
 * FROM_COMPACT down to nested nodes. Every push in a visit method relies on the matching endVisit
 * method popping the same stack. While inDefinitionNestingCounter is above zero, the
 * counter-guarded visits record nothing.
 */
package com.zalralix.api.parsers.mdml.references.internal;

import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.api.parsers.mdml.references.MeReferenceAnnotations;
import com.zalralix.api.parsers.mdml.references.MiAnnotatedReference;
import com.zalralix.api.parsers.mdml.references.MiPaneReferences;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McFunctions;
import com.zalralix.util.collections.McPredicate;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;
import com.zalralix.util.typesafe.MiStack;

import java.util.EnumSet;
import java.util.List;

import jaxb.mdml.structure.XActions;
import jaxb.mdml.structure.XBaseTableField;
import jaxb.mdml.structure.XColumns;
import jaxb.mdml.structure.XCompactFilter;
import jaxb.mdml.structure.XDefine;
import jaxb.mdml.structure.XFragment;
import jaxb.mdml.structure.XFunction;
import jaxb.mdml.structure.XGlobalDefine;
import jaxb.mdml.structure.XGroup;
import jaxb.mdml.structure.XInclude;
import jaxb.mdml.structure.XOption;
import jaxb.mdml.structure.XStyle;
import jaxb.mdml.structure.XStyleDefinition;
import jaxb.mdml.structure.XTableDescription;
import jaxb.mdml.structure.XTableField;
import jaxb.mdml.structure.XTableLinkLabel;
import jaxb.mdml.structure.XTableUnitField;
import jaxb.mdml.structure.XValue;
import jaxb.mdml.structure.XView;
import jaxb.mdml.structure.XViewParameter;
import jaxb.mdml.structure.XViewParameters;
import jaxb.mdml.structure.XVisitorImpl;
import jaxb.mdml.structure.XeVisibilityType;
import jaxb.mdml.structure.XiVisitable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McHarvestReferencesVisitor extends XVisitorImpl {
	/**
	 * Matches a reference whose key is in the given set; processElement negates it to drop
	 * parameter names from the harvested references.
	 */
	private final static class McInExcludeSet extends McPredicate<MiAnnotatedReference> {

		private final MiSet<MiKey> excludeSet;

		public McInExcludeSet(MiSet<MiKey> excludeSet) {
			this.excludeSet = excludeSet;
		}

		@Override
		public boolean satisfiedBy(MiAnnotatedReference candidate) {
			MiKey reference = candidate.getReference();
			return(this.excludeSet.containsTS(reference));
		}
	}
	private static final Logger logger = LoggerFactory.getLogger(McHarvestReferencesVisitor.class);
	private final MiJaxbMacroEnvironment macroEnvironment;
	private final McPaneReferences paneReferences = new McPaneReferences();
	/**
	 * Depth of nested XDefine and XGlobalDefine nodes; the guarded visits record references only
	 * when it is zero.
	 */
	private int inDefinitionNestingCounter = 0;
	/**
	 * The top entry receives references; the bottom entry is the global element pushed in the
	 * constructor, and balanced push and pop pairs leave it in place.
	 */
	private final MiStack<McElementReferences> currentScopeReferences = McTypeSafe.createStack();
	private final MiStack<MiSet<MiKey>> viewParameters = McTypeSafe.createStack();
	/**
	 * Each frame is a copy of the frame below plus new annotations, so the top frame holds the
	 * annotations of every enclosing option and compact-filter node.
	 */
	private final MiStack<EnumSet<MeReferenceAnnotations>> contextAnnotations = McTypeSafe.createStack();

	public McHarvestReferencesVisitor(MiJaxbMacroEnvironment macroEnvironment) {
		this.currentScopeReferences.push(this.paneReferences.getGlobalReferencesElement()); // The initial context is the global one
		this.macroEnvironment = macroEnvironment;
		this.contextAnnotations.push(EnumSet.noneOf(MeReferenceAnnotations.class)); // The root context has no annotations
	}

	public MiPaneReferences getReferences() {
		return this.paneReferences;
	}

	/**
	 * Fallback for node types without their own visit method. Outside definitions, a view node
	 * first pushes its parameter names, so they are excluded from this node's references and from
	 * those of nested nodes while the frame stays pushed.
	 */
	public void visitDefault(XiVisitable node) {
		if (this.inDefinitionNestingCounter == 0) {
			if (isViewNode(node)) {
				pushView(node);
			}
			processElement(node, McTypeSafe.<MiKey>emptySet());
		}
	}

	/**
	 * Pops the view frame pushed by visitDefault, so the counter must also be zero here for the
	 * view stack to stay balanced.
	 */
	public void endVisitDefault(XiVisitable node) {
		if (this.inDefinitionNestingCounter == 0) {
			if (isViewNode(node)) {
				popView();
			}
		}
	}

	/**
	 * Parameters are excluded as local names. The value element is processed explicitly because
	 * visitXValue ignores value nodes. The function's scope stays on top until endVisitXFunction
	 * pops it.
	 */
	public void visitXFunction(XFunction functionNode) {
		MiSet<MiKey> parameters = getParameters(functionNode.getParameters());
		McElementReferences functionElement = this.paneReferences.addFunction(McNamespace.normalize(functionNode.getName()));
		pushReferenceScope(functionElement);
		processElement(functionNode, parameters);
		processElement(functionNode.getValueElement(), parameters);
	}

	public void endVisitXFunction(XFunction functionNode) {
		popReferenceScope();
	}

	/**
	 * A style use pushes no scope: its references, minus the style's parameters, go to the current
	 * element. That element also records the style key, so the style's own references are added
	 * through the pane references when field references are read.
	 */
	public void visitXStyle(XStyle styleNode) {
		MiSet<MiKey> parameters = getParameters(styleNode.getParameters());
		// The current element gets a reference to the style used, so that style dependencies are tracked.
		MiKey styleRef = McKey.key(styleNode.getRef());
		// A ref that gives an undefined key adds no style dependency.
		if (styleRef.isDefined()) {
			this.currentScopeReferences.peek().addStyles(McOpt.opt(styleRef));
		}
		processElement(styleNode, parameters);
	}

	public void visitXStyleDefinition(XStyleDefinition styleDefinitionNode) {
		MiSet<MiKey> parameters = getParameters(styleDefinitionNode.getParameters());
		McElementReferences styleElement = this.paneReferences.addStyle(McKey.key(styleDefinitionNode.getName()));
		pushReferenceScope(styleElement);
		processElement(styleDefinitionNode, parameters);
	}

	public void endVisitXStyleDefinition(XStyleDefinition styleDefinitionNode) {
		popReferenceScope();
	}

	/**
	 * A named description gets its own element; an unnamed one pushes the current scope again, so
	 * its references join the enclosing element. Either way, the pop in endVisitXTableDescription
	 * stays balanced.
	 */
	public void visitXTableDescription(XTableDescription tableDescriptionNode) {
		if (this.inDefinitionNestingCounter == 0) {
			MiKey descriptionName = McKey.key(tableDescriptionNode.getName());
			McElementReferences descriptionElement;
			if (descriptionName.isDefined()) {
				descriptionElement = this.paneReferences.addElement(descriptionName);
			} else {
				descriptionElement = this.currentScopeReferences.peek();
			}
			pushReferenceScope(descriptionElement);
			processElement(tableDescriptionNode, McTypeSafe.<MiKey>emptySet());
		}
	}

	public void endVisitXTableDescription(XTableDescription tableDescriptionNode) {
		if (this.inDefinitionNestingCounter == 0) {
			popReferenceScope();
		}
	}

	/**
	 * Uses the same named-or-unnamed scope choice as visitXTableDescription.
	 */
	public void visitXTableLinkLabel(XTableLinkLabel tableLinkLabelNode) {
		if (this.inDefinitionNestingCounter == 0) {
			MiKey tableLinkLabelName = McKey.key(tableLinkLabelNode.getName());
			McElementReferences linkLabelElement;
			if (tableLinkLabelName.isDefined()) {
				linkLabelElement = this.paneReferences.addElement(tableLinkLabelName);
			} else {
				linkLabelElement = this.currentScopeReferences.peek();
			}
			pushReferenceScope(linkLabelElement);
			MiSet<MiKey> emptySet = McTypeSafe.<MiKey>emptySet();
			processElement(tableLinkLabelNode, emptySet);
		}
	}

	public void endVisitXTableLinkLabel(XTableLinkLabel tableLinkLabelNode) {
		if (this.inDefinitionNestingCounter == 0) {
			popReferenceScope();
		}
	}

	public void visitXValue(XValue functionValueNode) {
		// We do not want to visit values. We should take elements explicitly
	}

	/**
	 * FROM_FILTER_OPTION is added on top of the inherited annotations before visitDefault
	 * harvests. The references of the option, and of its children while the frame stays pushed,
	 * carry it.
	 */
	public void visitXOption(XOption xOption) {
		if (this.inDefinitionNestingCounter == 0) {
			pushContextAnnotations(MeReferenceAnnotations.FROM_FILTER_OPTION);
			visitDefault(xOption);
		}
	}

	/**
	 * Undoes visitXOption: pops the annotation frame, then lets endVisitDefault pop a view frame
	 * if needed.
	 */
	public void endVisitXOption(XOption xOption) {
		if (this.inDefinitionNestingCounter == 0) {
			popContextAnnotations();
			endVisitDefault(xOption);
		}
	}

	public void visitXCompactFilter(XCompactFilter xCompactFilter) {
		if (this.inDefinitionNestingCounter == 0) {
			pushContextAnnotations(MeReferenceAnnotations.FROM_COMPACT);
			visitDefault(xCompactFilter);
		}
	}

	public void endVisitXCompactFilter(XCompactFilter xCompactFilter) {
		if (this.inDefinitionNestingCounter == 0) {
			popContextAnnotations();
			endVisitDefault(xCompactFilter);
		}
	}

	/**
	 * Only tracks depth; the guarded visits skip everything until the matching endVisitXDefine
	 * brings the counter back down.
	 */
	public void visitXDefine(XDefine xDefine) {
		this.inDefinitionNestingCounter++;
	}

	public void endVisitXDefine(XDefine xDefine) {
		this.inDefinitionNestingCounter--;
	}

	public void visitXGlobalDefine(XGlobalDefine xGlobalDefine) {
		this.inDefinitionNestingCounter++;
	}

	public void endVisitXGlobalDefine(XGlobalDefine xGlobalDefine) {
		this.inDefinitionNestingCounter--;
	}

	// A group can reference another group that is looked up in the macro environment; the referenced group is
	// visited as well, so that its references are harvested too.
	@Override
	public void visitXGroup(XGroup xGroup) {
		// The group is first handled by the superclass. A ref name is then looked up as a form
		// group and visited with this visitor, so its references go to the current scope; an
		// unknown name is ignored.
		if (this.inDefinitionNestingCounter == 0) {
			super.visitXGroup(xGroup);
			final String refGroupName = xGroup.getRef();
			if (refGroupName != null) {
				final MiKey refGroupKey = McKey.key(refGroupName);
				final MiOpt<XGroup> referencedGroupOpt = this.macroEnvironment.findFormGroup(refGroupKey);
				if (referencedGroupOpt.isDefined()) {
					final XGroup referencedGroup = referencedGroupOpt.get();
					referencedGroup.acceptVoid(this);
				}
			}
		}
	}

	/**
	 * Same pattern as visitXGroup, but the ref is resolved with findTableColumns.
	 */
	@Override
	public void visitXColumns(XColumns xColumns) {
		if (this.inDefinitionNestingCounter == 0) {
			super.visitXColumns(xColumns);
			final String refColumnsName = xColumns.getRef();
			if (refColumnsName != null) {
				final MiKey refColumnsKey = McKey.key(refColumnsName);
				final MiOpt<XColumns> referencedColumnsOpt = this.macroEnvironment.findTableColumns(refColumnsKey);
				if (referencedColumnsOpt.isDefined()) {
					final XColumns referencedColumns = referencedColumnsOpt.get();
					referencedColumns.acceptVoid(this);
				}
			}
		}
	}

	/**
	 * Not guarded by the definition counter. The fragment is resolved through the macro
	 * environment and only its define part is visited; a missing name, fragment or define is
	 * skipped.
	 */
	public void visitXInclude(XInclude includeNode) {
		final MiKey fragmentName = McKey.key(includeNode.getFragment());
		if (fragmentName.isDefined()) {
			final MiOpt<XFragment> fragmentNodeOpt = this.macroEnvironment.getFragment(fragmentName);
			if (fragmentNodeOpt.isDefined()) {
				final MiOpt<XDefine> defineNodeOpt = McOpt.opt(fragmentNodeOpt.get().getDefine());
				if (defineNodeOpt.isDefined()) {
					defineNodeOpt.get().acceptVoid(this);
				}
			}
		}
	}

	/**
	 * Unlike groups and columns, actions are handled even inside definitions; a ref is resolved
	 * with findActions and visited the same way.
	 */
	@Override
	public void visitXActions(XActions xActions) {
		super.visitXActions(xActions);
		final String refActionsName = xActions.getRef();
		if (refActionsName != null) {
			final MiKey refActionsKey = McKey.key(refActionsName);
			final MiOpt<XActions> referencedActionsPtr = this.macroEnvironment.findActions(refActionsKey);
			if (referencedActionsPtr.isDefined()) {
				final XActions referencedActions = referencedActionsPtr.get();
				referencedActions.acceptVoid(this);
			}
		}
	}

	public void visitXTableField(XTableField xTableField) {
		if (this.inDefinitionNestingCounter == 0) {
			visitBaseTableFieldIfVisible(xTableField);
		}
	}

	public void endVisitXTableField(XTableField xTableField) {
		if (this.inDefinitionNestingCounter == 0) {
			endVisitBaseTableFieldIfVisible(xTableField);
		}
	}

	public void visitXTableUnitField(XTableUnitField xTableUnitField) {
		if (this.inDefinitionNestingCounter == 0) {
			visitBaseTableFieldIfVisible(xTableUnitField);
		}
	}

	public void endVisitXTableUnitField(XTableUnitField xTableUnitField) {
		if (this.inDefinitionNestingCounter == 0) {
			endVisitBaseTableFieldIfVisible(xTableUnitField);
		}
	}

	/**
	 * Harvests the node's references under the top annotation frame, removes names in excludeSet
	 * and names of any enclosing view parameter, then adds the rest, with the node's used
	 * functions and styles, to the top scope. Example: inside a function with parameter x and a
	 * view with parameter p, the harvested references x, p and y leave only y.
	 */
	private void processElement(XiVisitable node, MiSet<MiKey> excludeSet) {
		MiRichIterable<MiAnnotatedReference> freeVariables = McReferenceHarvestingUtility.harvestAllReferencesFromObject(node, this.peekContextAnnotations())
				.filter(McPredicate.not(in(excludeSet)))
				.filter(McPredicate.not(this.isViewParameter));
		McElementReferences currentElementReferences = this.currentScopeReferences.peek();
		currentElementReferences.addFieldReferences(freeVariables);
		MiRichIterable<MiKey> functionsUsed = McReferenceHarvestingUtility.harvestAllFunctionsFromObject(node);
		currentElementReferences.addFunctions(functionsUsed);
		MiRichIterable<MiKey> stylesUsed = McReferenceHarvestingUtility.harvestAllStylesFromObject(node);
		currentElementReferences.addStyles(stylesUsed);
	}

	private EnumSet<MeReferenceAnnotations> peekContextAnnotations() {
		return this.contextAnnotations.peek();
	}

	private void popContextAnnotations() {
		this.contextAnnotations.pop();
	}

	private void pushContextAnnotations(MeReferenceAnnotations... annotations) {
		// Starting from a copy of the top frame means popping restores the earlier annotations
		// exactly.
		EnumSet<MeReferenceAnnotations> newFrame = createBaseSetForContextAnnotations();
		for (MeReferenceAnnotations annotation : annotations) {
			newFrame.add(annotation);
		}
		this.contextAnnotations.push(newFrame);
	}

	private EnumSet<MeReferenceAnnotations> createBaseSetForContextAnnotations() {
		if (this.contextAnnotations.isEmpty()) {
			return EnumSet.noneOf(MeReferenceAnnotations.class);
		} else {
			EnumSet<MeReferenceAnnotations> topFrame = this.contextAnnotations.peek();
			return EnumSet.copyOf(topFrame);
		}
	}

	/**
	 * Searches every frame, so a parameter of any enclosing view is excluded, not only one of the
	 * innermost view.
	 */
	private final MiPredicate<MiAnnotatedReference> isViewParameter = new McPredicate<MiAnnotatedReference>() {

		@Override
		public boolean satisfiedBy(MiAnnotatedReference candidate) {
			for (MiSet<MiKey> stackFrame : viewParameters) {
				if (stackFrame.containsTS(candidate.getReference())) {
					return true;
				}
			}
			return false;
		}
	};

	private void pushView(XiVisitable node) {
		final MiSet<MiKey> params = getViewParametersFromNode(node);
		this.viewParameters.push(params);
	}

	private void popView() {
		this.viewParameters.pop();
	}

	private MiSet<MiKey> getViewParametersFromNode(XiVisitable node) {
		final MiOpt<XView> viewNodePtr = McClassUtil.castOpt(XView.class, node);
		if (viewNodePtr.isDefined()) {
			XView view = viewNodePtr.get();
			return getViewParametersFromView(view);
		}
		return McTypeSafe.emptySet();
	}

	/**
	 * A view without a parameters element or list gives an empty set; names that give an undefined
	 * key are skipped.
	 */
	private MiSet<MiKey> getViewParametersFromView(XView view) {
		final XViewParameters parameters = view.getParameters();
		if (parameters != null) {
			final List<XViewParameter> parameterList = parameters.getParameters();
			if (parameterList != null) {
				MiSet<MiKey> result = McTypeSafe.<MiKey>createHashSet();
				for (XViewParameter parameter : parameterList) {
					MiKey parameterIdentifier = McKey.key(parameter.getName());
					if (parameterIdentifier.isDefined()) {
						result.add(parameterIdentifier);
					}
				}
				return result;
			}
		}
		return McTypeSafe.emptySet();
	}

	private static boolean isViewNode(XiVisitable node) {
		if (node == null) {
			return false;
		}
		// isAssignableFrom makes subclasses of XView count as views as well.
		if (XView.class.isAssignableFrom(node.getClass())) {
			return true;
		}
		return false;
	}

	/**
	 * An exposed field pushes the current scope again and goes through visitDefault, so its
	 * references join the enclosing element. A field that is not secret gets its own element,
	 * keyed by McKey.getPrioritized of its name and source keys. A secret field that is not
	 * exposed records nothing and pushes no scope.
	 */
	private void visitBaseTableFieldIfVisible(XBaseTableField baseTableField) {
		if (baseTableField.isExposed()) {
			pushReferenceScope(this.currentScopeReferences.peek());
			visitDefault(baseTableField);
		} else if (baseTableField.getVisibility() != XeVisibilityType.SECRET) {
			MiKey specificName = McKey.key(baseTableField.getName());
			MiKey sourceName = McKey.key(baseTableField.getSource());
			McElementReferences fieldElement = this.paneReferences.addElement(McKey.getPrioritized(specificName, sourceName));
			pushReferenceScope(fieldElement);
			processElement(baseTableField, McTypeSafe.<MiKey>emptySet());
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Node not visible: {} ({})", baseTableField.getSource(), baseTableField.getClass().getSimpleName());
			}
		}
	}

	private void endVisitBaseTableFieldIfVisible(XBaseTableField baseTableField) {
		// a scope was pushed only for exposed or non-secret fields
		if (baseTableField.isExposed() || baseTableField.getVisibility() != XeVisibilityType.SECRET) {
			popReferenceScope();
		}
	}

	private void pushReferenceScope(McElementReferences elementReferences) {
		this.currentScopeReferences.push(elementReferences);
	}

	private void popReferenceScope() {
		this.currentScopeReferences.pop();
	}

	/**
	 * Turns the parameter strings into keys in a new mutable set; duplicate names collapse into
	 * one entry.
	 */
	private MiSet<MiKey> getParameters(List<String> parameterList) {
		MiSet<MiKey> result = McTypeSafe.<MiKey>createHashSet();
		MiRichIterable<MiKey> parameters = McRichIterable.wrap(parameterList).map(McFunctions.createKeyString());
		for (MiKey parameter : parameters) {
			result.add(parameter);
		}
		return result;
	}

	private static final MiPredicate<MiAnnotatedReference> in(MiSet<MiKey> excludeSet) {
		return new McInExcludeSet(excludeSet);
	}
}
