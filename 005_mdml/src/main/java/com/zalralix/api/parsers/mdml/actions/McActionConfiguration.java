/*
 * Turns one JAXB action-configuration element into an MiActionConfiguration: create converts each
 * raw attribute into a key, a title expression, an optional boolean expression attribute or a
 * collection, then passes them all to the private constructor. That constructor only stores them
 * in final fields. Each getter returns its stored field as is, so callers share the same objects.
 * A single static UNDEFINED instance, filled with undefined keys, none options and empty
 * collections, is handed out by undefined().
 */
package com.zalralix.api.parsers.mdml.actions;

import com.zalralix.api.action.MeVisualState;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.expression.title.McTitleExpression;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.McMdmlParser;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.actions.internal.McMdmlActionsParserUtility;
import com.zalralix.api.parsers.mdml.ast.util.MiActionConfiguration;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiBoolOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.List;

import jaxb.mdml.structure.XActionArgument;
import jaxb.mdml.structure.XActionConfiguration;

public final class McActionConfiguration implements MiActionConfiguration {

	/**
	 * @return Returns undefined instance.
	 */
	public static MiActionConfiguration undefined() {
		// UNDEFINED is one static instance, so every call returns the same object, and identity
		// comparison against it is possible.
		return UNDEFINED;
	}

	// Creating instances

	public static MiActionConfiguration create(final XActionConfiguration xActionConfiguration) {
		// Name, source, icon and wizard are each wrapped by McKey.key straight from the raw getter
		// strings. The source key is what getModelName later returns.
		final MiKey name = McKey.key(xActionConfiguration.getName());
		final MiKey source = McKey.key(xActionConfiguration.getSource());
		final MiKey icon = McKey.key(xActionConfiguration.getIcon());
		// Title and tooltip are kept as unevaluated McTitleExpression objects built from the raw
		// strings. Evaluation is left to whoever holds the configuration.
		final MiTitleExpression titleExpression = new McTitleExpression(xActionConfiguration.getTitle());
		final MiTitleExpression tooltipExpression = new McTitleExpression(xActionConfiguration.getTooltip());
		// Appearance conversion is delegated to the actions parser utility, and the result stays
		// optional.
		final MiOpt<MeVisualState> appearance = McMdmlActionsParserUtility.getAppearance(xActionConfiguration.getAppearance());
		final MiMap<MiKey, MiExpression<?>> arguments = parseArguments(xActionConfiguration.getActionsConfigurationArgumentMembersG());
		final MiList<MiKey> preTriggers = McMdmlParserUtility.parseSequenceIdList(xActionConfiguration.getPreTrigger());
		// Post-triggers are not read from the element. Each instance gets its own new empty list,
		// as UNDEFINED does.
		final MiList<MiKey> postTriggers = McTypeSafe.createArrayList();
		final MiKey wizard = McKey.key(xActionConfiguration.getWizard());
		// The raw disabled string is wrapped in an MiOpt first, and parseBooleanExpression works
		// on that option. The same two steps repeat below for the static attribute.
		final MiOpt<String> isDisabledStr = McOpt.opt(xActionConfiguration.getDisabled());
		final MiOpt<MiExpressionAttribute<McBooleanDataValue>> isDisabledExpr = McMdmlParserUtility.parseBooleanExpression(isDisabledStr);
		final MiOpt<String> isStaticStr = McOpt.opt(xActionConfiguration.getStatic());
		final MiOpt<MiExpressionAttribute<McBooleanDataValue>> isStaticExpr = McMdmlParserUtility.parseBooleanExpression(isStaticStr);
		// Login rules go through the shared McMdmlParser.INSTANCE and arrive as a set of
		// expressions.
		final MiSet<MiExpression<McDataValue>> loginRules = McMdmlParser.INSTANCE.parseExpressionSet(xActionConfiguration
				.getLoginRules());

		// The auto-executable flag is always MiBoolOpt.FALSE here and in UNDEFINED.
		return new McActionConfiguration(name, source, icon, titleExpression, tooltipExpression, appearance, arguments, preTriggers,
				postTriggers, wizard, isDisabledExpr, isStaticExpr, MiBoolOpt.FALSE, loginRules);
	}

	// Implementation

	@Override
	public MiKey getName() {
		return this.name;
	}

	@Override
	public MiKey getModelName() {
		return this.source;
	}

	@Override
	public boolean hasModelName(MiKey actionName) {
		// Compares against the source key, not the name. actionName is the receiver of equalsTS,
		// so passing null throws NullPointerException.
		return actionName.equalsTS(getModelName());
	}

	@Override
	public MiKey getIcon() {
		return this.icon;
	}

	@Override
	public MiTitleExpression getTitleExpression() {
		return this.titleExpression;
	}

	@Override
	public boolean evaluateTitleExpression(MiEvaluationContext evaluationContext) {
		return false;
	}

	@Override
	public MiOpt<MeVisualState> getAppearance() {
		return this.appearance;
	}

	@Override
	public MiTitleExpression getToolTipExpression() {
		return this.tooltipExpression;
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
		return this.disabledExpression;
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStaticExpression() {
		return this.staticExpression;
	}

	@Override
	public MiOpt<Boolean> ignoreWaitingState() {
		// Returns the stored isAutoExecutable option.
		return this.isAutoExecutable;
	}

	@Override
	public MiSet<MiExpression<McDataValue>> getLoginRules() {
		return this.loginRules;
	}

	@Override
	public String toString() {
		// Appends each labelled field in turn and closes with ']', giving e.g.
		// "McActionConfiguration [name=..., source=..., ..., wizard=...]".
		final StringBuilder sb = new StringBuilder();
		sb.append("McActionConfiguration [name=").append(this.name); //$NON-NLS-1$
		sb.append(", source=").append(this.source); //$NON-NLS-1$
		sb.append(", icon=").append(this.icon); //$NON-NLS-1$
		sb.append(", title=").append(this.titleExpression); //$NON-NLS-1$
		sb.append(", tooltip=").append(this.tooltipExpression); //$NON-NLS-1$
		sb.append(", appearance=").append(this.appearance); //$NON-NLS-1$
		sb.append(", arguments=").append(this.arguments); //$NON-NLS-1$
		sb.append(", preTriggers=").append(this.preTriggers); //$NON-NLS-1$
		sb.append(", postTriggers=").append(this.postTriggers); //$NON-NLS-1$
		sb.append(", loginRules=").append(this.loginRules); //$NON-NLS-1$
		sb.append(", wizard=").append(this.wizard); //$NON-NLS-1$
		sb.append(']');
		return sb.toString();
	}

	@Override
	public MiMap<MiKey, MiExpression<?>> getActionArguments(MiEvaluationContext ctx) {
		// ctx is not consulted: the map built once in parseArguments is returned for every
		// context.
		return this.arguments;
	}

	// Private

	private static MiMap<MiKey, MiExpression<?>> parseArguments(final List<XActionArgument> arguments) {
		// An empty argument list returns McTypeSafe.emptyMap() without allocating. A null list
		// would throw NullPointerException here, since isEmpty is called directly.
		if (arguments.isEmpty()) {
			return McTypeSafe.emptyMap();
		} else {
			final MiMap<MiKey, MiExpression<?>> result = McTypeSafe.createHashMap();
			// Each argument adds one entry keyed by its parameter key, with a value expression
			// built by the actions parser utility; e.g. two arguments produce a map of two entries
			// if their parameters differ.
			for (final XActionArgument argument : arguments) {
				final MiKey parameter = McKey.key(argument.getParameter());
				final MiExpression<?> value = McMdmlActionsParserUtility.getActionArgumentValue(argument);
				result.put(parameter, value);
			}
			// The filled map is wrapped with unmodifiableMap before it is stored, so
			// getActionArguments hands out a read-only view.
			return McTypeSafe.unmodifiableMap(result);
		}

	}

	// Private Implementation

	private McActionConfiguration(
			final MiKey name,
			final MiKey source,
			final MiKey icon,
			final MiTitleExpression titleExpression,
			final MiTitleExpression tooltipExpression,
			final MiOpt<MeVisualState> appearance,
			final MiMap<MiKey, MiExpression<?>> arguments,
			final MiList<MiKey> preTriggers,
			final MiList<MiKey> postTriggers,
			final MiKey wizard,
			final MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabledExpression,
			final MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpression,
			final MiOpt<Boolean> isAutoExecutable,
			final MiSet<MiExpression<McDataValue>> loginRules) {
		this.name = name;
		this.source = source;
		this.icon = icon;
		this.titleExpression = titleExpression;
		this.tooltipExpression = tooltipExpression;
		this.appearance = appearance;
		this.arguments = arguments;
		this.preTriggers = preTriggers;
		this.postTriggers = postTriggers;
		this.wizard = wizard;
		this.disabledExpression = disabledExpression;
		this.staticExpression = staticExpression;
		this.isAutoExecutable = isAutoExecutable;
		this.loginRules = loginRules;
	}

	private final MiKey name;
	private final MiKey source;
	private final MiKey icon;
	private final MiTitleExpression titleExpression;
	private final MiTitleExpression tooltipExpression;
	private final MiOpt<MeVisualState> appearance;
	/**
	 * Holds either the shared empty map or an unmodifiable map from parseArguments.
	 */
	private final MiMap<MiKey, MiExpression<?>> arguments;
	private final MiList<MiKey> preTriggers;
	private final MiList<MiKey> postTriggers;
	private final MiKey wizard;
	private final MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabledExpression;
	private final MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpression;
	/**
	 * Set to MiBoolOpt.FALSE by both ways an instance is created, and exposed through
	 * ignoreWaitingState.
	 */
	private final MiOpt<Boolean> isAutoExecutable;
	private final MiSet<MiExpression<McDataValue>> loginRules;
	/**
	 * Fills every key and title with its undefined value, every option with none, every collection
	 * with an empty one, and the flag with FALSE. The explicit type arguments fix the generic
	 * types of each empty value.
	 */
	private static final MiActionConfiguration UNDEFINED = new McActionConfiguration(
			McKey.undefined(),
			McKey.undefined(),
			McKey.undefined(),
			McTitleExpression.undefined(),
			McTitleExpression.undefined(),
			McOpt.<MeVisualState> none(),
			McTypeSafe.<MiKey, MiExpression<?>> emptyMap(),
			McTypeSafe.<MiKey> createArrayList(),
			McTypeSafe.<MiKey> createArrayList(),
			McKey.undefined(),
			McOpt.<MiExpressionAttribute<McBooleanDataValue>> none(),
			McOpt.<MiExpressionAttribute<McBooleanDataValue>> none(),
			MiBoolOpt.FALSE,
			McTypeSafe.<MiExpression<McDataValue>> emptySet());

}
