/*
 * Partially evaluates the filter expression of a query restriction against the data of a container
 * pane node. The static entry point creates a one-off evaluator, whose inner resolver answers
 * every variable lookup. An unqualified name is read from a node's focus record, except on the
 * starting node itself. A qualified name is followed up through workspace parent nodes. If any
 * qualified lookup fails, a flag on the evaluator is set and the whole filter is replaced by
 * FALSE. Restrictions that are not query restrictions are returned unchanged.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.query.McQuery;
import com.zalralix.api.query.McQueryExpression;
import com.zalralix.api.query.MiQuery;
import com.zalralix.api.query.MiQueryExpression;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McLookupResult;
import com.zalralix.expression.contexts.McParentResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiVariableResolver;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public final class McRestrictionEvaluator {

	private final MiRestriction restriction;
	private final McPaneDataRequestNodeVariableResolver variableResolver;
	/**
	 * Set as soon as any qualified lookup returns none, and never reset, so one evaluator instance
	 * serves a single evaluation.
	 */
	private boolean hasUnresolvedParentReferences;

	/**
	 * The node whose own focus record is not used for unqualified names. It is the same node the
	 * resolver starts from.
	 */
	private final MiContainerPaneNode ignoreContainerPaneNode;

	/**
	 * A new evaluator for each call keeps the unresolved-parent flag from carrying over between
	 * restrictions.
	 */
	public static MiRestriction evaluateRestriction(final MiContainerPaneNode containerPaneNode, final MiRestriction restriction) {
		final McRestrictionEvaluator restrictionEvaluator =  new McRestrictionEvaluator(containerPaneNode, restriction);
		return restrictionEvaluator.evaluate();
	}

	private McRestrictionEvaluator(final MiContainerPaneNode containerPaneNode, final MiRestriction restriction) {
		this.ignoreContainerPaneNode = containerPaneNode;
		this.restriction = restriction;
		this.variableResolver = new McPaneDataRequestNodeVariableResolver(containerPaneNode);
		this.hasUnresolvedParentReferences = false;
	}

	// -------------------------------------------------------------------------
	// --- "Public"
	// -------------------------------------------------------------------------

	public MiRestriction evaluate() {
		if (restriction instanceof McQueryRestriction) {
			final McQueryRestriction searchQueryRestriction = (McQueryRestriction) restriction;
			final MiQuery searchRestriction = searchQueryRestriction.getQuery();
			final MiQuery evaluatedSearchRestriction = evaluateSearchRestriction(searchRestriction);
			// Only the query is replaced; the field names of the original restriction are kept.
			return new McQueryRestriction(evaluatedSearchRestriction, searchQueryRestriction.getFieldNames());
		} else {
			return restriction;
		}
	}

	// -------------------------------------------------------------------------
	// --- "Private"
	// -------------------------------------------------------------------------

	private MiQuery evaluateSearchRestriction(final MiQuery searchRestriction) {
		// The builder starts from the original query, so every part other than the expression
		// carries over.
		final MiQuery.MiBuilder builder = McQuery.builder(searchRestriction);
		final MiQueryExpression expression = searchRestriction.getExpression();
		final MiQueryExpression evaluatedExpression = evaluateRestrictionExpression(expression);
		builder.setExpression(evaluatedExpression);
		return builder.build();
	}

	private MiQueryExpression evaluateRestrictionExpression(final MiQueryExpression restrictionExpression) {
		// Container-specific expressions are passed through without evaluation; only the main
		// boolean expression is evaluated.
		return McQueryExpression.queryExpression(evaluateExpression(restrictionExpression.getExpression()),
				restrictionExpression.getContainerSpecificExpressions());
	}

	private MiExpression<McBooleanDataValue> evaluateExpression(final MiExpression<McBooleanDataValue> expression) {
		try {
			return evaluateExpressionWithDefault(expression);
		} catch (final McEvaluatorException e) {
			// Checked evaluator failures are rethrown as an McError.
			throw McError.create(e);
		}
	}

	/**
	 * Partially evaluates the expression. While evaluating, parent references that cannot be resolved are marked,
	 * and in that case McExpressionUtil.FALSE is returned instead of the evaluated expression.
	 */
	private MiExpression<McBooleanDataValue> evaluateExpressionWithDefault(final MiExpression<McBooleanDataValue> expression) throws McEvaluatorException {
		// The flag is checked after evaluation because it is set from inside the resolver
		// callbacks while partiallyEvaluate runs.
		final MiExpression<McBooleanDataValue> evaluatedExpression = evaluateExpressionExn(expression);
		if (hasUnresolvedParentReferences) {
			return McExpressionUtil.FALSE;
		} else {
			return evaluatedExpression;
		}
	}

	private MiExpression<McBooleanDataValue> evaluateExpressionExn(final MiExpression<McBooleanDataValue> expression) throws McEvaluatorException {
		// A fresh outermost context is bound to the node resolver, so every variable lookup in the
		// expression goes through resolveVariableFromNodeContext.
		final MiEvaluationContext evaluationContext = McEvaluationContext.outermostContext().bindVariables(variableResolver);
		return expression.partiallyEvaluate(evaluationContext);
	}

	private MiOpt<McDataValue> resolveVariableFromNodeContext(final MiContainerPaneNode currentContainerPaneNode, final MiKey variableIdentifier) {
		// For a dotted name such as a.b, the qualified branch runs, and if the walk to the parent
		// finds nothing, the flag turns the whole filter into FALSE. An undotted name on the
		// starting node gets none without setting the flag. On a parent node, an undotted name is
		// read from that node's focus record.
		if (isQualifiedVariable(variableIdentifier)) {
			final MiOpt<McDataValue> resolvedValue = localResolveQualifiedVariableFromNodeContext(currentContainerPaneNode, variableIdentifier);
			hasUnresolvedParentReferences = hasUnresolvedParentReferences || resolvedValue.isNone();
			return resolvedValue;
		}
		if (!(currentContainerPaneNode.equals(ignoreContainerPaneNode))) {
			return resolveUnqualifiedVariableFromNodeContext(currentContainerPaneNode, variableIdentifier);
		}
		return McOpt.none();
	}

	/**
	 * Unlike the public static variant, this recurses through resolveVariableFromNodeContext, so
	 * nested qualified names also update the flag. A name without a parent reference, or a node
	 * without a workspace parent, gives none.
	 */
	private MiOpt<McDataValue> localResolveQualifiedVariableFromNodeContext(final MiContainerPaneNode currentContainerPane, final MiKey variableIdentifier) {
		final McParentResolver parentResolver = McParentResolver.create(variableIdentifier);
		if (parentResolver.hasParentReference()) {
			final MiOpt<MiContainerPaneNode> parentNodePtr = currentContainerPane.getWorkspaceParentNode();
			if (parentNodePtr.isDefined()) {
				final MiContainerPaneNode parentNode = parentNodePtr.get();
				final MiKey restOfVariable = parentResolver.getReferenceTail();
				return resolveVariableFromNodeContext(parentNode, restOfVariable);
			}
		}
		return McOpt.none();
	}

	/**
	 * Static variant with no flag and no ignored node. It moves up one parent for each qualified
	 * step, then reads the remaining unqualified name from that parent's focus record.
	 */
	public static MiOpt<McDataValue> resolveQualifiedVariableFromNodeContext(final MiContainerPaneNode currentNode, final MiKey variableIdentifier) {
		final McParentResolver parentResolver = McParentResolver.create(variableIdentifier);
		if (parentResolver.hasParentReference()) {
			final MiOpt<MiContainerPaneNode> parentNodePtr = currentNode.getWorkspaceParentNode();
			if (parentNodePtr.isDefined()) {
				final MiContainerPaneNode parentNode = parentNodePtr.get();
				final MiKey restOfVariable = parentResolver.getReferenceTail();
				if (isQualifiedVariable(restOfVariable)) {
					return resolveQualifiedVariableFromNodeContext(parentNode, restOfVariable);
				} else {
					return resolveUnqualifiedVariableFromNodeContext(parentNode, restOfVariable);
				}
			}
		}
		return McOpt.none();
	}

	public static MiOpt<McDataValue> resolveUnqualifiedVariableFromNodeContext(final MiContainerPane currentContainerPane, final MiKey variableIdentifier) {
		// Without a focus record there is no value to read, so the result is none.
		final MiOpt<MiRecordValue> focusRecordPtr = currentContainerPane.getDataPartitionValue().getFocusRecord();
		if (focusRecordPtr.isDefined()) {
			final MiRecordValue focusRecord = focusRecordPtr.get();
			// TODO: We may need to resolve using field value or variable (i.e. runtime fields)
			return focusRecord.getValOpt(variableIdentifier);
		}
		return McOpt.none();
	}

	public static boolean isQualifiedVariable(final MiKey variableIdentifier) {
		// TODO: This might be too sloppy...
		if (variableIdentifier.asCanonical().indexOf('.') >= 0) {
			return true;
		}
		return false;
	}

	// This class will resolve a variable inside an MiContainerPaneNode.
	private final class McPaneDataRequestNodeVariableResolver implements MiVariableResolver {

		/**
		 * Starting node for every lookup. resolveVariableFromNodeContext moves to parent nodes
		 * itself as a qualified name is consumed.
		 */
		private final MiContainerPaneNode node;

		public McPaneDataRequestNodeVariableResolver(final MiContainerPaneNode containerPane) {
			node = containerPane;
		}

		@Override
		public MiVariableResolver.MiLookupResult resolveVariable(final MiKey variableIdentifier) {
			// The optional result goes to McLookupResult.value as is, including when it is none.
			final MiOpt<McDataValue> variableFromNodeContext = resolveVariableFromNodeContext(node, variableIdentifier);
			return McLookupResult.value(variableFromNodeContext);
		}
	}

	@Override
	public String toString() {
		return "McRestrictionEvaluator";
	}

}
