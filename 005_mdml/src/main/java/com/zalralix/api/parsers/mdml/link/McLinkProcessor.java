/*
 * Turns parsed link elements into syntax-tree nodes and hands them to the handler supplied by the
 * superclass as a stream of start and end callbacks. Each visit method builds one node and calls a
 * start method, and its matching end visit calls the paired end method, so the handler sees the
 * nesting in document order. The six link element kinds (form label, form button and table label,
 * each with an alternative) all go through one shared routine that picks an action, workspace, url
 * or no-op link. Waypoints, targets and focus are bracketed by start and end calls, while
 * restrictions and matches get only a start call. The macro environment given at creation is used
 * only to parse a link's embedded action element.
 */
package com.zalralix.api.parsers.mdml.link;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.expression.title.McTitleExpression;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.McMdmlParser;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.internal.McAstNodeFactory;
import com.zalralix.api.parsers.mdml.ast.util.McUrlAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.api.parsers.mdml.internal.McConditionalTreeProcessor;
import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XFormLinkButton;
import jaxb.mdml.structure.XFormLinkButtonAlternative;
import jaxb.mdml.structure.XFormLinkButtonConditionalElseOverride;
import jaxb.mdml.structure.XFormLinkButtonConditionalOverride;
import jaxb.mdml.structure.XFormLinkLabel;
import jaxb.mdml.structure.XFormLinkLabelAlternative;
import jaxb.mdml.structure.XFormLinkLabelConditionalElseOverride;
import jaxb.mdml.structure.XFormLinkLabelConditionalOverride;
import jaxb.mdml.structure.XMatch;
import jaxb.mdml.structure.XPaneFocus;
import jaxb.mdml.structure.XPaneRestriction;
import jaxb.mdml.structure.XTableLinkLabel;
import jaxb.mdml.structure.XTableLinkLabelAlternative;
import jaxb.mdml.structure.XTableLinkLabelConditionalElseOverride;
import jaxb.mdml.structure.XTableLinkLabelConditionalOverride;
import jaxb.mdml.structure.XTarget;
import jaxb.mdml.structure.XWaypoint;
import jaxb.mdml.structure.XeIconPositionType;
import jaxb.mdml.structure.XiLink;

public final class McLinkProcessor extends McConditionalTreeProcessor<XiLink, MiLink, MiLinkProcessor.MiHandler<MiLink>> implements MiLinkProcessor {
	/**
	 * The constructor is private, so this factory is the only way to get an instance, and callers
	 * see it only through the interface type.
	 */
	public static MiLinkProcessor create(MiJaxbMacroEnvironment environment) {
		return new McLinkProcessor(environment);
	}

	/**
	 * Passed to the common syntax-tree generator when a link carries an embedded action element;
	 * it is not used anywhere else.
	 */
	private final MiJaxbMacroEnvironment environment;

	private McLinkProcessor(MiJaxbMacroEnvironment environment) {
		super();
		this.environment = environment;
	}

	/**
	 * Reads all the shared attributes first and then chooses the link kind by precedence: action
	 * (attribute or element) wins over workspace, which wins over url (attribute or element). If
	 * none of these is present, a no-op link is built. For example, a link with both an action and
	 * a url becomes an action link, and its url is never read. The finished node goes to
	 * startLink, and endProcessXLink later closes it.
	 */
	private void processXLink(XiLink xLink) {
		MiOpt<String> actionType = McOpt.opt(xLink.getTemplate());
		MiList<MiExpression<McDataValue>> argumentsExpressions = McMdmlParser.INSTANCE.parseExpressionList(xLink.getArguments());
		MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabledExpression = McMdmlParserUtility.parseBooleanExpression(McOpt.opt(xLink.getDisabled()));
		MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpression = McMdmlParserUtility.parseBooleanExpression(McOpt.opt(xLink.getStatic()));
		MiKey icon = McKey.key(xLink.getIcon());
		MiText tooltip = McText.text(xLink.getTooltip());
		MiOpt<XeIconPositionType> iconPosition = McOpt.opt(xLink.getIconPosition());
		MiList<MiKey> datalinkTitlePreTrigger = McMdmlParserUtility.parseSequenceIdList(xLink.getPreTrigger());
		MiTitleExpression title = new McTitleExpression(xLink.getTitle());
		MiKey wizard = McKey.key(xLink.getWizard());
		MiSet<MiExpression<McDataValue>> loginRules = McMdmlParser.INSTANCE.parseExpressionSet(xLink.getLoginRules());

		MiLink link;
		// Either the action attribute or the action element is enough to choose this branch.
		// McKey.key is applied to the attribute even when only the element is given.
		if((xLink.getAction() != null) || (xLink.getActionElement() != null)) {
			MiKey action = McKey.key(xLink.getAction());
			link = McAstNodeFactory.createLinkActionLink(disabledExpression, staticExpression, icon, iconPosition, actionType, argumentsExpressions, tooltip,
					datalinkTitlePreTrigger, xLink.getSize(), xLink.getStyle(), xLink.getStyleElement(), title, action, wizard, loginRules);
			// The embedded action element becomes a child of the link. If an element was given but
			// produced no node, an error is thrown rather than emitting an action link without its
			// action.
			MiOpt<MiAstNode> actionNode = McMdmlParser.INSTANCE.generateSyntaxTreeCommon(xLink.getActionElement(), this.environment);
			if(actionNode.isDefined()) {
				link.addChild(actionNode.get());
			} else if(xLink.getActionElement() != null) {
				throw McError.create("Failed to parse <Link> action: " + xLink.getActionElement());
			}
		} else if(xLink.getWorkspace() != null) {
			MiKey workspace = McKey.key(xLink.getWorkspace());
			MiText workspaceTitle = McText.text(xLink.getWorkspaceTitle());
			link = McAstNodeFactory.createLinkWorkspaceLink(disabledExpression, staticExpression, icon, iconPosition, actionType, argumentsExpressions, tooltip,
					datalinkTitlePreTrigger, xLink.getSize(), xLink.getStyle(), xLink.getStyleElement(), title, workspace, workspaceTitle, wizard, loginRules);
		} else if((xLink.getUrl() != null) || (xLink.getUrlElement() != null)) {
			// Either the url attribute or the url element selects this branch. The attribute
			// becomes an optional url attribute on the node, and the element, if it yields a node,
			// is added as a child.
			MiOpt<MiUrlAttribute> url = McUrlAttribute.create(xLink.getUrl());
			link = McAstNodeFactory.createLinkUrlLink(disabledExpression, staticExpression, icon, iconPosition, actionType, argumentsExpressions, tooltip,
					datalinkTitlePreTrigger, xLink.getSize(), xLink.getStyle(), xLink.getStyleElement(), title, url, wizard, loginRules);
			// Unlike the action branch, a url element that yields no node is simply left out and
			// no error is raised.
			MiOpt<MiUrl> urlNode = McMdmlParser.INSTANCE.generateSyntaxTree(xLink.getUrlElement());
			if(urlNode.isDefined()) {
				link.addChild(urlNode.get());
			}
		} else {
			link = McAstNodeFactory.createLinkNoOpLink(disabledExpression, staticExpression, icon, iconPosition, actionType, argumentsExpressions, tooltip,
					datalinkTitlePreTrigger, xLink.getSize(), xLink.getStyle(), xLink.getStyleElement(), title, wizard, loginRules);
		}

		// This is called only after any child has been added, so the handler receives the link
		// already complete.
		this.getHandler().startLink(link);
	}

	/**
	 * Closes the link opened by processXLink. It relies on the visitor calling the end visit after
	 * the element's children, which keeps start and end calls balanced.
	 */
	private void endProcessXLink() {
		this.getHandler().endLink();
	}

	/**
	 * The form label, form button and table label visits, and their alternatives, all delegate to
	 * the same pair of routines. A change to link building therefore applies to all six.
	 */
	@Override
	public void visitXFormLinkLabel(XFormLinkLabel xFormLinkLabel) {
		this.processXLink(xFormLinkLabel);
	}

	@Override
	public void endVisitXFormLinkLabel(XFormLinkLabel xFormLinkLabel) {
		this.endProcessXLink();
	}

	@Override
	public void visitXFormLinkLabelAlternative(XFormLinkLabelAlternative xFormLinkLabelAlternative) {
		this.processXLink(xFormLinkLabelAlternative);
	}

	@Override
	public void endVisitXFormLinkLabelAlternative(XFormLinkLabelAlternative xFormLinkLabelAlternative) {
		this.endProcessXLink();
	}

	/**
	 * The condition is parsed as a boolean expression and wrapped in an override node typed for
	 * links. The start and end calls bracket whatever is visited inside the override element.
	 */
	@Override
	public void visitXFormLinkLabelConditionalOverride(XFormLinkLabelConditionalOverride xFormLinkLabelConditionalOverride) {
		MiExpressionAttribute<McBooleanDataValue> expression = McMdmlParserUtility.parseBooleanExpression(xFormLinkLabelConditionalOverride.getCondition(), false);
		this.getHandler().startOverride(McAstNodeFactory.<MiLink> createLinkOverride(expression));
	}

	@Override
	public void endVisitXFormLinkLabelConditionalOverride(XFormLinkLabelConditionalOverride xFormLinkLabelConditionalOverride) {
		this.getHandler().endOverride();
	}

	/**
	 * The else-override builds exactly the same kind of override node from its own condition, so
	 * the node built here does not distinguish it from a plain override.
	 */
	@Override
	public void visitXFormLinkLabelConditionalElseOverride(XFormLinkLabelConditionalElseOverride xFormLinkLabelConditionalElseOverride) {
		MiExpressionAttribute<McBooleanDataValue> expression = McMdmlParserUtility.parseBooleanExpression(xFormLinkLabelConditionalElseOverride.getCondition(), false);
		this.getHandler().startOverride(McAstNodeFactory.<MiLink> createLinkOverride(expression));
	}

	@Override
	public void endVisitXFormLinkLabelConditionalElseOverride(XFormLinkLabelConditionalElseOverride xFormLinkLabelConditionalElseOverride) {
		this.getHandler().endOverride();
	}

	@Override
	public void visitXFormLinkButton(XFormLinkButton xFormLinkButton) {
		this.processXLink(xFormLinkButton);
	}

	@Override
	public void endVisitXFormLinkButton(XFormLinkButton xFormLinkButton) {
		this.endProcessXLink();
	}

	@Override
	public void visitXFormLinkButtonAlternative(XFormLinkButtonAlternative xFormLinkButtonAlternative) {
		this.processXLink(xFormLinkButtonAlternative);
	}

	@Override
	public void endVisitXFormLinkButtonAlternative(XFormLinkButtonAlternative xFormLinkButtonAlternative) {
		this.endProcessXLink();
	}

	/**
	 * Button overrides follow the same pattern as the form label overrides above.
	 */
	@Override
	public void visitXFormLinkButtonConditionalOverride(XFormLinkButtonConditionalOverride xFormLinkButtonConditionalOverride) {
		MiExpressionAttribute<McBooleanDataValue> expression = McMdmlParserUtility.parseBooleanExpression(xFormLinkButtonConditionalOverride.getCondition(), false);
		this.getHandler().startOverride(McAstNodeFactory.<MiLink> createLinkOverride(expression));
	}

	@Override
	public void endVisitXFormLinkButtonConditionalOverride(XFormLinkButtonConditionalOverride xFormLinkButtonConditionalOverride) {
		this.getHandler().endOverride();
	}

	@Override
	public void visitXFormLinkButtonConditionalElseOverride(XFormLinkButtonConditionalElseOverride xFormLinkButtonConditionalElseOverride) {
		MiExpressionAttribute<McBooleanDataValue> expression = McMdmlParserUtility.parseBooleanExpression(xFormLinkButtonConditionalElseOverride.getCondition(),
				false);
		this.getHandler().startOverride(McAstNodeFactory.<MiLink> createLinkOverride(expression));
	}

	@Override
	public void endVisitXFormLinkButtonConditionalElseOverride(XFormLinkButtonConditionalElseOverride xFormLinkButtonConditionalElseOverride) {
		this.getHandler().endOverride();
	}

	@Override
	public void visitXTableLinkLabel(XTableLinkLabel xTableLinkLabel) {
		this.processXLink(xTableLinkLabel);
	}

	@Override
	public void endVisitXTableLinkLabel(XTableLinkLabel xTableLinkLabel) {
		this.endProcessXLink();
	}

	@Override
	public void visitXTableLinkLabelAlternative(XTableLinkLabelAlternative xTableLinkLabelAlternative) {
		this.processXLink(xTableLinkLabelAlternative);
	}

	@Override
	public void endVisitXTableLinkLabelAlternative(XTableLinkLabelAlternative xTableLinkLabelAlternative) {
		this.endProcessXLink();
	}

	/**
	 * Table label overrides follow the same pattern as the form label overrides above.
	 */
	@Override
	public void visitXTableLinkLabelConditionalOverride(XTableLinkLabelConditionalOverride xTableLinkLabelConditionalOverride) {
		MiExpressionAttribute<McBooleanDataValue> expression = McMdmlParserUtility.parseBooleanExpression(xTableLinkLabelConditionalOverride.getCondition(), false);
		this.getHandler().startOverride(McAstNodeFactory.<MiLink> createLinkOverride(expression));
	}

	@Override
	public void endVisitXTableLinkLabelConditionalOverride(XTableLinkLabelConditionalOverride xTableLinkLabelConditionalOverride) {
		this.getHandler().endOverride();
	}

	@Override
	public void visitXTableLinkLabelConditionalElseOverride(XTableLinkLabelConditionalElseOverride xTableLinkLabelConditionalElseOverride) {
		MiExpressionAttribute<McBooleanDataValue> expression = McMdmlParserUtility.parseBooleanExpression(xTableLinkLabelConditionalElseOverride.getCondition(), false);
		this.getHandler().startOverride(McAstNodeFactory.<MiLink> createLinkOverride(expression));
	}

	@Override
	public void endVisitXTableLinkLabelConditionalElseOverride(XTableLinkLabelConditionalElseOverride xTableLinkLabelConditionalElseOverride) {
		this.getHandler().endOverride();
	}

	@Override
	public void visitXWaypoint(XWaypoint xWaypoint) {
		// A waypoint names only a pane. Its start and end calls bracket any path items nested
		// inside it.
		MiKey pane = McKey.key(xWaypoint.getPane());
		this.getHandler().startWaypoint(McAstNodeFactory.createWaypoint(pane));
	}

	@Override
	public void endVisitXWaypoint(XWaypoint xWaypoint) {
		this.getHandler().endWaypoint();
	}

	@Override
	public void visitXTarget(XTarget xTarget) {
		// A target names a pane and a field, both turned into keys before the node is built.
		MiKey pane = McKey.key(xTarget.getPane());
		MiKey field = McKey.key(xTarget.getField());
		this.getHandler().startTarget(McAstNodeFactory.createTarget(pane, field));
	}

	@Override
	public void endVisitXTarget(XTarget xTarget) {
		this.getHandler().endTarget();
	}

	@Override
	public void visitXPaneRestriction(XPaneRestriction xPaneRestriction) {
		// A restriction combines a template, its argument expressions and a boolean condition into
		// one node.
		MiTemplate template = McText.template(xPaneRestriction.getTemplate());
		MiList<MiExpression<McDataValue>> argumentExpressions;
		// When there are no arguments, an empty list of capacity 0 is used instead of calling the
		// parser. processXLink, by contrast, passes its arguments straight to parseExpressionList.
		if(xPaneRestriction.getArguments() == null) {
			argumentExpressions = McTypeSafe.<MiExpression<McDataValue>> createArrayList(0);
		} else {
			argumentExpressions = McMdmlParser.INSTANCE.parseExpressionList(xPaneRestriction.getArguments());
		}
		MiExpressionAttribute<McBooleanDataValue> expression = McMdmlParserUtility.parseBooleanExpression(xPaneRestriction.getExpression(), false);
		this.getHandler().startRestriction(McAstNodeFactory.createRestriction(template, argumentExpressions, expression));
	}

	/**
	 * The handler has no end method for restrictions, so this end visit does nothing and the
	 * restriction is reported only through startRestriction.
	 */
	@Override
	public void endVisitXPaneRestriction(XPaneRestriction xPaneRestriction) {}

	@Override
	public void visitXPaneFocus(XPaneFocus xPaneFocus) {
		// Focus carries no attributes. Its start and end calls only bracket the nested content.
		this.getHandler().startFocus(McAstNodeFactory.createFocus());
	}

	@Override
	public void endVisitXPaneFocus(XPaneFocus xPaneFocus) {
		this.getHandler().endFocus();
	}

	@Override
	public void visitXMatch(XMatch xMatch) {
		// The field becomes a key, and the value is parsed as a data-value expression rather than
		// a boolean one.
		MiKey field = McKey.key(xMatch.getField());
		MiExpressionAttribute<McDataValue> expression = McMdmlParserUtility.parseDataValueExpression(xMatch.getValue());
		this.getHandler().startMatch(McAstNodeFactory.createMatch(field, expression));
	}

	/**
	 * As with restrictions, the handler has no end method for matches, so nothing is reported
	 * here.
	 */
	@Override
	public void endVisitXMatch(XMatch xMatch) {}
}
