/*
 * Builds the parsed attribute objects for MDML actions and action groups from their JAXB elements.
 * It also converts appearance values and argument values into runtime types. The public factories
 * create private McAbstractActionAttributes or McActionGroupAttributes instances, whose
 * constructors read the X element once and keep the results. Afterwards only the cached evaluated
 * title changes, through evaluateTitleExpression. getActionArgumentValue turns an argument's value
 * or valueString into a McDataValue expression and rethrows parser failures as McError. The two
 * wrapAs helpers narrow a generic AST node with a visitor and throw for any node of another kind.
 */
package com.zalralix.api.parsers.mdml.actions.internal;

import com.zalralix.api.action.MeGroupingBehaviour;
import com.zalralix.api.action.MeVisualState;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.expression.title.McTitleExpression;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.McMdmlDefaultSettings;
import com.zalralix.api.parsers.mdml.McMdmlParser;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.ast.MiActions;
import com.zalralix.api.parsers.mdml.ast.util.McAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.McBaseActionVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseActionGroup;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.placeholder.McPlaceHolderSubstitution;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiBoolOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XAbstractAction;
import jaxb.mdml.structure.XAbstractActionGroup;
import jaxb.mdml.structure.XAbstractCreateAction;
import jaxb.mdml.structure.XAbstractGenericAction;
import jaxb.mdml.structure.XActionArgument;
import jaxb.mdml.structure.XeActionAppearance;
import jaxb.mdml.structure.XeGroupedType;

public final class McMdmlActionsParserUtility {
	private McMdmlActionsParserUtility() {}

	/**
	 * When isAutoExecutable holds true, the action's visual state is forced to HIDDEN whatever its
	 * appearance attribute says, and the same option is later returned by ignoreWaitingState.
	 */
	public static MiBaseAction actionBasics(final XAbstractAction xAbstractAction, final MiKey source, final MiOpt<Boolean> isAutoExecutable) {
		return new McAbstractActionAttributes(xAbstractAction, source, isAutoExecutable);
	}

	/**
	 * Defaults to not auto-executable; this overload reads pre-triggers from the element and
	 * leaves post-triggers empty.
	 */
	public static MiBaseAction actionBasics(final XAbstractAction xAbstractAction, final MiKey source) {
		return new McAbstractActionAttributes(xAbstractAction, source, MiBoolOpt.FALSE);
	}

	/**
	 * Overload for create actions, where post-triggers are read from the element and the
	 * pre-trigger list is empty.
	 */
	public static MiBaseAction actionBasics(final XAbstractCreateAction xAbstractAction, final MiKey source) {
		return new McAbstractActionAttributes(xAbstractAction, source, MiBoolOpt.FALSE);
	}

	/**
	 * A group has no source key of its own (McKey.undefined() is used) and is never
	 * auto-executable.
	 */
	public static MiBaseActionGroup actionGroupBasics(final XAbstractActionGroup xAbstractActionGroup) {
		return new McActionGroupAttributes(xAbstractActionGroup);
	}

	/**
	 * A null appearance and STANDARD both give an empty option, so callers cannot tell an absent
	 * attribute from an explicit STANDARD. For example ICON maps to opt(ICON), and any enum
	 * constant without a case throws.
	 */
	public static MiOpt<MeVisualState> getAppearance(final XeActionAppearance appearance) {
		if (appearance == null) {
			return McOpt.none();
		}
		switch (appearance) {
		case STANDARD:
			return McOpt.none();
		case ALL:
			return McOpt.opt(MeVisualState.ALL);
		case TITLE:
			return McOpt.opt(MeVisualState.TITLE);
		case ICON:
			return McOpt.opt(MeVisualState.ICON);
		default:
			throw McError.create("Unsupported appearance: " + appearance);
		}
	}

	/**
	 * Converts the checked McParserException into McError so that callers do not have to declare
	 * it.
	 */
	public static MiExpression<McDataValue> getActionArgumentValue(final XActionArgument xActionArgument) {
		try {
			return getActionArgumentValueExn(xActionArgument);
		} catch (final McParserException e) {
			throw McError.create(e);
		}
	}

	/**
	 * value wins when both attributes are set. value is parsed as an expression, while valueString
	 * is treated as text with placeholders substituted. If neither is set, the method throws.
	 */
	private static MiExpression<McDataValue> getActionArgumentValueExn(final XActionArgument xActionArgument) throws McParserException {
		if (xActionArgument.getValue() != null) {
			return McExpressionParser.parser(xActionArgument.getValue(), McDataValue.class).parse();
		}
		else if (xActionArgument.getValueString() != null) {
			return McPlaceHolderSubstitution.substitute(xActionArgument.getValueString()).toExpression(McDataValue.class);
		}
		else {
			throw McError.create("source, value or valueString must be defined");
		}
	}

	/**
	 * Only an MiActions node is wrapped; any other node reaches defaultBehavior and throws, so
	 * this method never returns an empty option.
	 */
	public static MiOpt<MiActions> wrapAsActionsOpt(final MiAstNode node) {
		return node.accept( new McAstVisitor<MiOpt<MiActions>>() {
			@Override
			public MiOpt<MiActions> defaultBehavior(final MiAstNode node) {
				throw McError.create("Unexpected AST node: " + node);
			}

			@Override
			public MiOpt<MiActions> visitActions(final MiActions actions) {
				return McOpt.opt(actions);
			}

		});
	}

	/**
	 * Nodes that the McBaseActionVisitor dispatches to visitBaseAction are wrapped; every other
	 * node falls through to defaultBehavior and throws.
	 */
	public static MiOpt<MiBaseAction> wrapAsBaseActionOpt(final MiAstNode node) {
		return node.accept(new McBaseActionVisitor<MiOpt<MiBaseAction>>() {
			@Override
			public MiOpt<MiBaseAction> visitBaseAction(final MiBaseAction actionNode) {
				return McOpt.opt(actionNode);
			}

			@Override
			public MiOpt<MiBaseAction> defaultBehavior(final MiAstNode node) {
				throw McError.create("Unexpected AST node: " + node);
			}
		});
	}

	/**
	 * Holds the attributes common to all actions. Every field is final except icon and
	 * lastEvaluatedTitle.
	 */
	private static class McAbstractActionAttributes implements MiBaseAction {
		/**
		 * Protected and non-final so that McActionGroupAttributes can overwrite it after the super
		 * constructor has set it.
		 */
		protected MiKey icon;
		private final MiKey name;
		private final MiKey source;
		private final MiTitleExpression titleExpression;
		private final MiTitleExpression toolTipExpression;
		private final MiOpt<MeVisualState> visualState;
		private final MiList<MiKey> preTriggers;
		private final MiList<MiKey> postTriggers;
		private final MiKey wizard;
		private final MiOpt<MiExpressionAttribute<McBooleanDataValue>> isDisabledExpr;
		private final MiOpt<MiExpressionAttribute<McBooleanDataValue>> isStaticExpr;
		private final MiOpt<Boolean> isAutoExecutable;
		private final MiSet<MiExpression<McDataValue>> loginRules;

		/**
		 * Cache of the most recent title evaluation. It starts empty, is seeded at the end of the
		 * constructor and is then replaced only when evaluateTitleExpression sees a different
		 * text.
		 */
		private MiText lastEvaluatedTitle = McText.empty();

		private McAbstractActionAttributes(final XAbstractGenericAction xAction, final MiKey source,
				final MiList<MiKey> preTriggers, final MiList<MiKey> postTriggers, final MiOpt<Boolean> isAutoExecutable,
				final MiSet<MiExpression<McDataValue>> loginRules) {
			// Falls back to the source key when the element has no name.
			this.name = xAction.getName() == null ? source : McKey.key(xAction.getName());
			this.icon = McKey.key(xAction.getIcon());
			this.titleExpression = new McTitleExpression(xAction.getTitle());
			// An empty option counts as false here.
			if (isAutoExecutable.getElse(false)) {
				// An auto executable action is hidden from the UI
				this.visualState = McOpt.opt(MeVisualState.HIDDEN);
			} else {
				this.visualState = McMdmlActionsParserUtility.getAppearance(xAction.getAppearance());
			}
			this.toolTipExpression = new McTitleExpression(xAction.getTooltip());
			this.source = source;
			this.preTriggers = preTriggers;
			this.postTriggers = postTriggers;
			this.wizard = McKey.key(xAction.getWizard());
			// Wrapping the raw string in an option passes a missing attribute to
			// parseBooleanExpression as an empty option instead of null.
			final MiOpt<String> disabledStr = McOpt.opt(xAction.getDisabled());
			this.isDisabledExpr = McMdmlParserUtility.parseBooleanExpression(disabledStr);
			final MiOpt<String> staticStr = McOpt.opt(xAction.getStatic());
			this.isStaticExpr = McMdmlParserUtility.parseBooleanExpression(staticStr);
			this.isAutoExecutable = isAutoExecutable;
			this.loginRules = loginRules;
			// Must run after titleExpression is assigned. It evaluates without a context to give
			// getTitle an initial value.
			this.lastEvaluatedTitle = titleExpression.evaluate();
		}

		private McAbstractActionAttributes(final XAbstractCreateAction xAbstractAction, final MiKey source,
				final MiOpt<Boolean> isAutoExecutable) {
			this(xAbstractAction, source, McTypeSafe.<MiKey> createArrayList(),
					McMdmlParserUtility.parseSequenceIdList(xAbstractAction.getPostTrigger()), isAutoExecutable, McMdmlParser.INSTANCE
							.parseExpressionSet(xAbstractAction.getLoginRules()));
		}

		private McAbstractActionAttributes(final XAbstractAction xAbstractAction, final MiKey source, final MiOpt<Boolean> isAutoExecutable) {
			this(xAbstractAction, source, McMdmlParserUtility.parseSequenceIdList(xAbstractAction.getPreTrigger()), McTypeSafe
					.<MiKey> createArrayList(), isAutoExecutable, McMdmlParser.INSTANCE.parseExpressionSet(xAbstractAction
					.getLoginRules()));
		}

		@Override
		public MiKey getName() {
			return this.name;
		}

		@Override
		public MiKey getModelName() {
			return this.source;
		}

		@Override
		public boolean hasModelName(final MiKey actionName) {
			// Compares against the source key, not against the name, which may come from the
			// element.
			return actionName.equalsTS(getModelName());
		}

		@Override
		public MiKey getIcon() {
			return this.icon;
		}

		/**
		 * Returns the cached title, which reflects the last evaluation that produced a change, not
		 * necessarily the current context.
		 */
		public MiText getTitle() {
			return this.lastEvaluatedTitle;
		}

		@Override
		public MiTitleExpression getTitleExpression() {
			return this.titleExpression;
		}

		@Override
		public MiTitleExpression getToolTipExpression() {
			return this.toolTipExpression;
		}

		@Override
		public boolean evaluateTitleExpression(final MiEvaluationContext evaluationContext) {
			// For example, with a cached "Save", an evaluation giving "Save" returns false and
			// keeps the cache, while "Save all" replaces the cache and returns true.
			final MiText newlyEvaluatedTitle = this.titleExpression.evaluate(evaluationContext);
			final boolean isTitleChanged = !newlyEvaluatedTitle.equalsTS(this.lastEvaluatedTitle);

			if (isTitleChanged) {
				// change the cached title to the new evaluated one
				this.lastEvaluatedTitle = newlyEvaluatedTitle;
			}
			return isTitleChanged;
		}

		@Override
		public MiOpt<MeVisualState> getAppearance() {
			return this.visualState;
		}

		@Override
		public MiList<MiKey> getPreTriggers() {
			return this.preTriggers;
		}

		@Override
		public MiList<MiKey> getPostTriggers() {
			return this.postTriggers;
		}

		@Override
		public MiKey getWizard() {
			return this.wizard;
		}

		@Override
		public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getDisabledExpression() {
			return this.isDisabledExpr;
		}

		@Override
		public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStaticExpression() {
			return this.isStaticExpr;
		}

		@Override
		public MiOpt<Boolean> ignoreWaitingState() {
			return this.isAutoExecutable;
		}

		@Override
		public MiSet<MiExpression<McDataValue>> getLoginRules() {
			return this.loginRules;
		}

		/**
		 * Uses the same four fields as equals (icon, title, tooltip, visual state). Name, source,
		 * triggers, wizard, expressions and login rules are ignored, so two actions differing only
		 * in name are equal and hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.icon == null ? 0 : this.icon.hashCode());
			result = prime * result + (this.titleExpression == null ? 0 : this.titleExpression.hashCode());
			result = prime * result + (this.toolTipExpression == null ? 0 : this.toolTipExpression.hashCode());
			result = prime * result + (this.visualState == null ? 0 : this.visualState.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// An exact class match, so a group never equals a plain action even with identical
			// shared fields.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McAbstractActionAttributes other = (McAbstractActionAttributes)obj;
			if (this.icon == null) {
				if (other.icon != null) {
					return false;
				}
			} else if (!this.icon.equalsTS(other.icon)) {
				return false;
			}
			if (this.titleExpression == null) {
				if (other.titleExpression != null) {
					return false;
				}
			} else if (!this.titleExpression.equalsTS(other.titleExpression)) {
				return false;
			}
			if (this.toolTipExpression == null) {
				if (other.toolTipExpression != null) {
					return false;
				}
			} else if (!this.toolTipExpression.equalsTS(other.toolTipExpression)) {
				return false;
			}
			if (this.visualState == null) {
				if (other.visualState != null) {
					return false;
				}
			} else if (!this.visualState.equals(other.visualState)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "McAbstractActionAttributes [icon=" + this.icon + ", name=" + this.name + ", source=" + this.source + ", title="
					+ this.titleExpression + ", toolTip=" + this.toolTipExpression + ", visualState=" + this.visualState + "]";
		}

		@Override
		public MiMap<MiKey, MiExpression<?>> getActionArguments(MiEvaluationContext ctx) {
			// Argument lookup is not supported on these attribute objects; every call throws.
			throw McError.createUnreachableCode();
		}

	}

	/**
	 * Adds a grouping behaviour and a collapse order to the shared action attributes and overrides
	 * the icon with a group-specific default.
	 */
	private static final class McActionGroupAttributes extends McAbstractActionAttributes implements MiBaseActionGroup {
		private final MiList<MiKey> collapseOrder;
		private final MeGroupingBehaviour groupedType;

		private McActionGroupAttributes(final XAbstractActionGroup xAbstractActionGroup) {
			// The super constructor reads the group element as a generic action, including its
			// icon, which the next line may replace.
			super(xAbstractActionGroup, McKey.undefined(), MiBoolOpt.FALSE);
			// When the element gives no icon, McMdmlDefaultSettings.STANDARD_ACTION_GROUP_ICON is
			// used instead of the key built by the super constructor.
			this.icon = xAbstractActionGroup.getIcon() != null ? McKey.key(xAbstractActionGroup.getIcon()) : McMdmlDefaultSettings.STANDARD_ACTION_GROUP_ICON;
			this.groupedType = getGroupedType(xAbstractActionGroup.getGrouped());
			this.collapseOrder = McMdmlParserUtility.convertToTypeSafeKeyList(xAbstractActionGroup.getCollapseOrder());
		}

		private MeGroupingBehaviour getGroupedType(final XeGroupedType xGroupedType) {
			// A null grouped value makes this switch throw a NullPointerException; an unknown
			// constant throws McError.
			switch (xGroupedType) {
			case ALWAYS:
				return MeGroupingBehaviour.ALWAYS;
			case DYNAMIC:
				return MeGroupingBehaviour.DYNAMIC;
			case NEVER:
				return MeGroupingBehaviour.NEVER;
			default:
				throw McError.create("Unsupported grouped type: " + xGroupedType);
			}
		}

		@Override
		public MiList<MiKey> getCollapseOrder() {
			return this.collapseOrder;
		}

		@Override
		public MeGroupingBehaviour getGroupedType() {
			return this.groupedType;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			// Starts from the parent hash so that the icon, title, tooltip and visual state are
			// still included.
			int result = super.hashCode();
			result = prime * result + (this.collapseOrder == null ? 0 : this.collapseOrder.hashCode());
			result = prime * result + (this.groupedType == null ? 0 : this.groupedType.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			// super.equals already rejects null, other classes, and any difference in icon, title,
			// tooltip or visual state.
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McActionGroupAttributes other = (McActionGroupAttributes)obj;
			if (this.collapseOrder == null) {
				if (other.collapseOrder != null) {
					return false;
				}
			} else if (!this.collapseOrder.equals(other.collapseOrder)) {
				return false;
			}
			if (this.groupedType == null) {
				if (other.groupedType != null) {
					return false;
				}
			} else if (!this.groupedType.equals(other.groupedType)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("McActionGroupAttributes [groupedType=").append(this.groupedType);
			sb.append(", collapseOrder=").append(this.collapseOrder);
			sb.append("name: ").append(getName().asString()).append('\n');
			sb.append("preTriggers: ").append(getPreTriggers()).append('\n');
			sb.append("postTriggers: ").append(getPostTriggers()).append('\n');
			sb.append(']');
			return sb.toString();
		}
	}

}
