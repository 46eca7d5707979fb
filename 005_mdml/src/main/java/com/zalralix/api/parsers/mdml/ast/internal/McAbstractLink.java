/*
 * Builds the MDML abstract-syntax-tree nodes for links: an abstract base holds the attributes
 * every link shares, and four final subclasses cover action, no-op, url and workspace links. Each
 * node gets its attribute values through the constructor and then receives child nodes through
 * addChild. addChild stores the child and inspects it with a void visitor: the base collects link
 * overrides, an action link collects an action node and a url link collects a url node. A
 * workspace link builds its waypoint and target chain from its children only when getLinkPath is
 * first called, so its children must be added before that call.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.ast.MiFocus;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiLinkPathItem;
import com.zalralix.api.parsers.mdml.ast.MiOverride;
import com.zalralix.api.parsers.mdml.ast.MiRestriction;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.util.McAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.McBaseActionVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McEither;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiEither;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XStyle;
import jaxb.mdml.structure.XeIconPositionType;
import jaxb.mdml.structure.XeSizeType;

/**
 * Base class for MDML links in a pane representation.
 */
public abstract class McAbstractLink extends McAstNode implements MiLink {

	/**
	 * Link that runs an action: actionName starts as the key given to the constructor and is
	 * replaced once a base-action child arrives through addChild.
	 */
	public static final class McActionLink extends McAbstractLink implements MiActionLink {
		MiKey actionName;

		// Set from a void visitor when an action child is added
		MiOpt<MiBaseAction> actionElement = McOpt.none();

		McActionLink(MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled, MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpr,
				MiKey icon, MiOpt<XeIconPositionType> iconPosition, MiOpt<String> titleTemplate,
				MiList<MiExpression<McDataValue>> titleTemplateArguments, MiText toolTip, MiList<MiKey> preTrigger, XeSizeType size,
				String style, XStyle styleElement, MiTitleExpression title, MiKey actionName, MiKey wizard,
				MiSet<MiExpression<McDataValue>> loginRules) {
			super(disabled, staticExpr, icon, iconPosition, titleTemplate, titleTemplateArguments, toolTip, preTrigger, size, style,
					styleElement, title, wizard, loginRules);
			this.actionName = actionName;
		}

		@Override
		public <T> T accept(MiLinkVisitor<T> visitor) {
			return visitor.visitActionLink(this);
		}

		@Override
		public MiKey getActionName() {
			return this.actionName;
		}

		@Override
		public MiOpt<MiBaseAction> getActionElement() {
			return this.actionElement;
		}

		@Override
		public void addChild(MiAstNode child) {
			super.addChild(child);
			// The visitor ignores every node except a base action. If several action children are
			// added, the last one sets both actionName and actionElement. super.addChild runs
			// first, so the child is stored and the base override pickup still happens.
			child.acceptVoid(new McBaseActionVoidVisitor() {
				@Override
				public void defaultBehaviour(MiAstNode node) {}

				@Override
				public void visitBaseAction(MiBaseAction actionNode) {
					// Replacing the constructor's name with the node's model name keeps
					// getActionName consistent with getActionElement.
					McActionLink.this.actionName = actionNode.getModelName();
					McActionLink.this.actionElement = McOpt.<MiBaseAction>opt(actionNode);
				}
			});
		}

	}

	/**
	 * Link with no target of its own; it carries only the shared attributes and the override
	 * handling inherited from the base.
	 */
	public static final class McNoOpLink extends McAbstractLink implements MiNoOpLink {

		McNoOpLink(MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled, MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpr,
				MiKey icon, MiOpt<XeIconPositionType> iconPosition, MiOpt<String> titleTemplate,
				MiList<MiExpression<McDataValue>> titleTemplateArguments, MiText toolTip, MiList<MiKey> preTrigger, XeSizeType size,
				String style, XStyle styleElement, MiTitleExpression title, MiKey wizard,
				MiSet<MiExpression<McDataValue>> loginRules) {
			super(disabled, staticExpr, icon, iconPosition, titleTemplate, titleTemplateArguments, toolTip, preTrigger, size, style,
					styleElement, title, wizard, loginRules);
		}

		@Override
		public <T> T accept(MiLinkVisitor<T> visitor) {
			return visitor.visitNoOpLink(this);
		}
	}

	public static final class McUrlLink extends McAbstractLink implements MiUrlLink {

		/**
		 * Stays null when the constructor receives an empty option, so getUrlAttribute can return
		 * null.
		 */
		private MiUrlAttribute urlAttribute;
		/**
		 * Stays none until addChild sees a url node, so getUrl has no value before then.
		 */
		MiOpt<MiUrl> url = McOpt.none();

		McUrlLink(MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled, MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpr,
				MiKey icon, MiOpt<XeIconPositionType> iconPosition, MiOpt<String> titleTemplate,
				MiList<MiExpression<McDataValue>> titleTemplateArguments, MiText toolTip, MiList<MiKey> preTrigger, XeSizeType size,
				String style, XStyle styleElement, MiTitleExpression title, MiOpt<MiUrlAttribute> urlAttribute, MiKey wizard,
				MiSet<MiExpression<McDataValue>> loginRules) {
			super(disabled, staticExpr, icon, iconPosition, titleTemplate, titleTemplateArguments, toolTip, preTrigger, size, style,
					styleElement, title, wizard, loginRules);
			if (urlAttribute.isDefined()) {
				this.urlAttribute = urlAttribute.get();
			}
		}

		@Override
		public <T> T accept(MiLinkVisitor<T> visitor) {
			return visitor.visitUrlLink(this);
		}

		@Override
		public MiOpt<MiUrl> getUrl() {
			return this.url;
		}

		@Override
		public MiUrlAttribute getUrlAttribute() {
			return this.urlAttribute;
		}

		@Override
		public void addChild(MiAstNode child) {
			super.addChild(child);
			// Only url nodes are kept; if more than one is added, the last one replaces the
			// earlier ones in url.
			child.acceptVoid(new McAstVoidVisitor() {
				@Override
				public void visitUrl(MiUrl urlNode) {
					McUrlLink.this.url = McOpt.opt(urlNode);
				}

				@Override
				public void defaultBehaviour(MiAstNode node) {}
			});
		}

	}

	/**
	 * Link to a workspace: the workspace key and title are fixed at construction, while the path
	 * through panes is derived from the waypoint and target children.
	 */
	public static final class McWorkspaceLink extends McAbstractLink implements MiWorkspaceLink {

		private final MiKey workspace;
		private final MiText workspaceTitle;

		/**
		 * One item in a singly linked chain of panes. next is either left, holding the following
		 * item, or right, holding a key. That key is undefined for a waypoint that nothing follows
		 * yet, or is the target pane field for a target.
		 */
		public static class McLinkPath implements MiLinkPath {

			MiEither<MiLinkPath, MiKey> next;
			private final MiKey paneName;
			MiOpt<MiFocus> focus = McOpt.none();
			MiOpt<MiRestriction> restriction = McOpt.none();

			McLinkPath(MiLinkPathItem.MiWaypoint waypoint) {
				this.paneName = waypoint.getPaneName();
				// A waypoint starts open-ended with an undefined key, so appendLinkPath can later
				// attach an item after it.
				this.next = McEither.<MiLinkPath, MiKey>right(McKey.undefined());
				setFocusAndRestriction(waypoint);
			}

			McLinkPath(MiLinkPathItem.MiTarget target) {
				this.paneName = target.getPaneName();
				// A target keeps its pane field as the end of the chain; if that key is defined,
				// any later append throws.
				this.next = McEither.<MiLinkPath, MiKey>right(target.getTargetPaneField());
				setFocusAndRestriction(target);
			}

			/**
			 * Traverses the children of the given linkPath item and sets the focus and restriction if they exist
			 */
			private void setFocusAndRestriction(MiLinkPathItem pathItem) {
				// When a path item has several focus or restriction children, the last of each
				// kind is kept.
				for (MiAstNode child : pathItem.getChildren()) {
					child.acceptVoid(new McAstVoidVisitor() {
						@Override
						public void visitRestriction(MiRestriction r) {
							McLinkPath.this.restriction = McOpt.<MiRestriction>opt(r);
						}

						@Override
						public void visitFocus(MiFocus f) {
							McLinkPath.this.focus = McOpt.<MiFocus>opt(f);
						}

						@Override
						public void defaultBehaviour(MiAstNode node) {}
					});
				}
			}

			@Override
			public MiKey getPaneName() {
				return this.paneName;
			}

			@Override
			public MiEither<MiLinkPath, MiKey> getNext() {
				return this.next;
			}

			@Override
			public MiOpt<MiFocus> getFocus() {
				return this.focus;
			}

			@Override
			public MiOpt<MiRestriction> getRestriction() {
				return this.restriction;
			}

			/**
			 * Appends the given linkPath item after the last current waypoint
			 */
			@Override
			public void appendLinkPath(final MiLinkPath linkPathItem) {
				// The call walks down left links recursively to the tail. At the tail, a defined
				// key means a target, and the call throws "Waypoint after target"; otherwise the
				// new item replaces the undefined key. For example, after waypoint A, waypoint B
				// and target C, A.next is left(B), B.next is left(C) and C.next is right(field),
				// so appending D reaches C and throws.
				this.next.accept(new MiEither.MiVoidVisitor<MiLinkPath, MiKey>() {
					@Override
					public void visitLeft(MiLinkPath left) throws Error {
						left.appendLinkPath(linkPathItem);
					}

					@Override
					public void visitRight(MiKey right) throws Error {
						if (right.isDefined()) {
							throw McError.create("Waypoint after target");
						}
						McLinkPath.this.next = McEither.<MiLinkPath, MiKey>left(linkPathItem);
					}
				});
			}
		}

		McWorkspaceLink(MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled, MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpr,
				MiKey icon, MiOpt<XeIconPositionType> iconPosition, MiOpt<String> titleTemplate,
				MiList<MiExpression<McDataValue>> titleTemplateArguments, MiText toolTip, MiList<MiKey> preTrigger, XeSizeType size,
				String style, XStyle styleElement, MiTitleExpression title, MiKey workspace, MiText workspaceTitle, MiKey wizard,
				MiSet<MiExpression<McDataValue>> loginRules) {
			super(disabled, staticExpr, icon, iconPosition, titleTemplate, titleTemplateArguments, toolTip, preTrigger, size, style,
					styleElement, title, wizard, loginRules);
			this.workspace = workspace;
			this.workspaceTitle = workspaceTitle;
		}

		@Override
		public <T> T accept(MiLinkVisitor<T> visitor) {
			return visitor.visitWorkspaceLink(this);
		}

		@Override
		public MiKey getWorkspace() {
			return this.workspace;
		}

		@Override
		public MiText getWorkspaceTitle() {
			return this.workspaceTitle;
		}

		/**
		 * Cache for the built chain; none means no chain has been built yet.
		 */
		MiOpt<MiLinkPath> linkPath = McOpt.none();

		@Override
		public MiOpt<MiLinkPath> getLinkPath() {
			// When there is no waypoint or target child, buildLinkPath leaves the cache at none,
			// so each call scans the children again and returns none. Once a chain exists,
			// children added later are not reflected in it.
			if (this.linkPath.isNone()) {
				buildLinkPath();
			}
			return this.linkPath;
		}

		/**
		 * Scans the children in order: the first waypoint or target becomes the head, and each
		 * later one is appended at the tail. The append throws as soon as any item follows a
		 * target whose pane field is defined.
		 */
		private void buildLinkPath() {
			McAstVoidVisitor visitor = new McAstVoidVisitor() {
				@Override
				public void visitWaypoint(MiLinkPathItem.MiWaypoint waypoint) {
					if (McWorkspaceLink.this.linkPath.isDefined()) {
						McWorkspaceLink.this.linkPath.get().appendLinkPath(new McLinkPath(waypoint));
					} else {
						McWorkspaceLink.this.linkPath = McOpt.<MiLinkPath>opt(new McLinkPath(waypoint));
					}
				}

				@Override
				public void visitTarget(MiLinkPathItem.MiTarget target) {
					if (McWorkspaceLink.this.linkPath.isDefined()) {
						McWorkspaceLink.this.linkPath.get().appendLinkPath(new McLinkPath(target));
					} else {
						McWorkspaceLink.this.linkPath = McOpt.<MiLinkPath>opt(new McLinkPath(target));
					}
				}

				@Override
				public void defaultBehaviour(MiAstNode node) {}
			};
			for (MiAstNode child : getChildren()) {
				child.acceptVoid(visitor);
			}
		}
	}

	/**
	 * Holds the first override; each later override is attached to the previous one's override
	 * node, forming a nested chain.
	 */
	private MiOpt<MiOverride<MiLink>> override = McOpt.<MiOverride<MiLink>>none();
	private final MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled;
	private final MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpr;
	private final MiKey icon;
	private final MiOpt<XeIconPositionType> iconPosition;
	private final MiOpt<String> titleTemplate;
	private final MiList<MiExpression<McDataValue>> titleTemplateArguments;
	private final MiText toolTip;
	private final MiList<MiKey> preTrigger;
	private final XeSizeType size;
	private final String style;
	private final XStyle styleElement;
	private final MiTitleExpression title;
	private final MiKey wizard;
	private final MiSet<MiExpression<McDataValue>> loginRules;

	protected McAbstractLink(MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled, MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticExpr,
			MiKey icon, MiOpt<XeIconPositionType> iconPosition, MiOpt<String> titleTemplate,
			MiList<MiExpression<McDataValue>> titleTemplateArguments, MiText toolTip, MiList<MiKey> preTrigger, XeSizeType size, String style,
			XStyle styleElement, MiTitleExpression title, MiKey wizard, MiSet<MiExpression<McDataValue>> loginRules) {
		// Every subclass shares the LINK node type.
		super(MeAstNodeType.LINK);
		this.disabled = disabled;
		this.staticExpr = staticExpr;
		this.icon = icon;
		this.iconPosition = iconPosition;
		this.titleTemplate = titleTemplate;
		this.titleTemplateArguments = titleTemplateArguments;
		this.toolTip = toolTip;
		this.preTrigger = preTrigger;
		this.size = size;
		this.style = style;
		this.styleElement = styleElement;
		this.title = title;
		this.wizard = wizard;
		this.loginRules = loginRules;
	}

	/**
	 * General visitors see every subclass as a plain link; dispatch by subtype goes through
	 * accept(MiLinkVisitor).
	 */
	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitLink(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitLink(this);
	}

	@Override
	public void addOverride(MiOverride<MiLink> node) {
		// When an override is already stored, the new one is passed to the link inside that
		// override, which applies the same rule again. The first override is stored here; the
		// second nests inside the first, the third inside the second, and so on.
		if (this.override.isDefined()) {
			this.override.get().getOverride().addOverride(node);
		} else {
			this.override = McOpt.<MiOverride<MiLink>>opt(node);
		}
	}

	@Override
	public MiOpt<MiOverride<MiLink>> getOverride() {
		return this.override;
	}

	@Override
	public MiOpt<String> getTitleTemplate() {
		return this.titleTemplate;
	}

	@Override
	public MiList<MiExpression<McDataValue>> getTitleTemplateArguments() {
		return this.titleTemplateArguments;
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getDisabled() {
		return this.disabled;
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStatic() {
		return this.staticExpr;
	}

	@Override
	public MiKey getIcon() {
		return this.icon;
	}

	@Override
	public MiText getTooltip() {
		return this.toolTip;
	}

	@Override
	public MiOpt<XeIconPositionType> getIconPosition() {
		return this.iconPosition;
	}

	@Override
	public MiList<MiKey> getPreTrigger() {
		return this.preTrigger;
	}

	@Override
	public XeSizeType getSize() {
		return this.size;
	}

	@Override
	public String getStyle() {
		return this.style;
	}

	@Override
	public XStyle getStyleElement() {
		return this.styleElement;
	}

	@Override
	public MiTitleExpression getTitle() {
		return this.title;
	}

	@Override
	public MiKey getWizard() {
		return this.wizard;
	}

	@Override
	public MiSet<MiExpression<McDataValue>> getLoginRules() {
		return this.loginRules;
	}

	@Override
	public void addChild(MiAstNode child) {
		super.addChild(child);
		// Only link-override children are acted on; every other child is just stored by
		// super.addChild. The subclasses call this method first, so overrides are collected for
		// all link types.
		child.acceptVoid(new McAstVoidVisitor() {
			@Override
			public void defaultBehaviour(MiAstNode node) {}

			@Override
			public void visitLinkOverride(MiOverride<MiLink> node) {
				McAbstractLink.this.addOverride(node);
			}
		});
	}

}
