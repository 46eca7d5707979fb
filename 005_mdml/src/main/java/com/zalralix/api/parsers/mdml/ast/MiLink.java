/*
 * Link node with four kinds, action, URL, workspace and no-op, which callers tell apart by passing
 * an MiLinkVisitor to accept. Data shared by all kinds sits on this base interface: style, size,
 * icon, tooltip, title template and its arguments, pre-trigger keys, and optional disabled and
 * static boolean attributes. A link can also hold an override, a conditional branch that carries a
 * replacement MiLink.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiEither;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XStyle;
import jaxb.mdml.structure.XeIconPositionType;
import jaxb.mdml.structure.XeSizeType;

public interface MiLink extends MiAstNode {

	/**
	 * Dispatch target for accept, with one visit method per link kind; adding a kind means adding
	 * a method here, which breaks every existing visitor until it is updated.
	 */
	public interface MiLinkVisitor<T> {

		public T visitActionLink(MiActionLink link);

		public T visitUrlLink(MiUrlLink link);

		public T visitWorkspaceLink(MiWorkspaceLink link);

		public T visitNoOpLink(MiNoOpLink link);

	}

	public interface MiWorkspaceLink extends MiLink {

		public static interface MiLinkPath {

			public MiKey getPaneName();

			/**
			 * Either a further MiLinkPath, so that paths chain segment by segment, or a key in its
			 * place.
			 */
			public MiEither<MiLinkPath,MiKey> getNext();

			public MiOpt<MiFocus> getFocus();

			public MiOpt<MiRestriction> getRestriction();

			/**
			 * Only mutator on an otherwise read-only path; where the given path is attached is
			 * left to implementations.
			 */
			public void appendLinkPath(MiLinkPath linkPath);

		}

		public MiKey getWorkspace();

		public MiText getWorkspaceTitle();

		public MiOpt<MiLinkPath> getLinkPath();

	}

	public interface MiActionLink extends MiLink {

		public MiKey getActionName();

		/**
		 * Optional action node kept alongside the key that getActionName returns.
		 */
		public MiOpt<MiBaseAction> getActionElement();

	}

	public interface MiUrlLink extends MiLink {

		public MiUrlAttribute getUrlAttribute();

		/**
		 * Optional MiUrl node; the URL attribute above is always present.
		 */
		public MiOpt<MiUrl> getUrl();

	}

	public interface MiNoOpLink extends MiLink {

	}

	/**
	 * Calls the visit method that matches this link's kind and returns its result.
	 */
	public <T> T accept(MiLinkVisitor<T> visitor);

	public String getStyle();

	public XStyle getStyleElement();

	public XeSizeType getSize();

	public MiList<MiKey> getPreTrigger();

	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getDisabled();

	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStatic();

	public MiKey getIcon();

	public MiText getTooltip();

	public MiOpt<XeIconPositionType> getIconPosition();

	public MiOpt<String> getTitleTemplate();

	public MiTitleExpression getTitle();

	public MiList<MiExpression<McDataValue>> getTitleTemplateArguments();

	public MiKey getWizard();

	public MiSet<MiExpression<McDataValue>> getLoginRules();

	/**
	 * Holds at most one override; addOverride is the mutator that supplies it.
	 */
	public MiOpt<MiOverride<MiLink>> getOverride();

	public void addOverride(MiOverride<MiLink> override);

}
