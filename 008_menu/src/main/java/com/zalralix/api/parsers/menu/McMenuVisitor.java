/*
 * Translates a parsed menu specification document into calls on a MiHandler, one per element start
 * and end. process stores the handler in a field and starts the traversal with acceptVoid; every
 * callback below reads that field, so a handler from an earlier call is replaced. Menu, auto and
 * group elements open and close scopes or groups, workspace and workspace-reference elements
 * produce single items, and the if, else-if and else variants of the menu, auto and group contexts
 * all map to the same three pairs of handler calls, so the handler cannot tell which context a
 * condition came from.
 */
package com.zalralix.api.parsers.menu;

import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.errorhandling.McAssert;

import jaxb.mmsl.structure.XAuto;
import jaxb.mmsl.structure.XAutoElse;
import jaxb.mmsl.structure.XAutoElseIf;
import jaxb.mmsl.structure.XAutoIf;
import jaxb.mmsl.structure.XGroup;
import jaxb.mmsl.structure.XGroupElse;
import jaxb.mmsl.structure.XGroupElseIf;
import jaxb.mmsl.structure.XGroupIf;
import jaxb.mmsl.structure.XMMSL;
import jaxb.mmsl.structure.XMenu;
import jaxb.mmsl.structure.XMenuElse;
import jaxb.mmsl.structure.XMenuElseIf;
import jaxb.mmsl.structure.XMenuIf;
import jaxb.mmsl.structure.XWorkspace;
import jaxb.mmsl.structure.XWorkspaceRef;
import jaxb.mmsl.structure.XiVisitor;

final class McMenuVisitor implements MiMenuVisitor, XiVisitor {
	static MiMenuVisitor create() {
		return new McMenuVisitor();
	}

	private MiHandler _handler;

	private McMenuVisitor() {}

	@Override
	public void process(final XMMSL xMMSL, final MiHandler handler) {
		// Checked before storing because every callback dereferences _handler without its own
		// check.
		McAssert.assertNotNull(handler, "Cannot process menu specification without a handler");
		this._handler = handler;
		xMMSL.acceptVoid(this);
	}

	/**
	 * The document root itself produces no handler call; its nested elements do.
	 */
	@Override
	public void visitXMMSL(final XMMSL xMMSL) {}

	@Override
	public void endVisitXMMSL(final XMMSL xMMSL) {}

	//XMenu
	@Override
	public void visitXMenu(final XMenu xMenu) {
		this._handler.startMenuScope();
	}

	@Override
	public void endVisitXMenu(final XMenu xMenu) {
		this._handler.endMenuScope();
	}

	//XGroup
	@Override
	public void visitXGroup(final XGroup xGroup) {
		// Title, name and icon are wrapped as read; the group's end arrives separately through
		// endVisitXGroup, so its children are reported between the two calls.
		final MiText title = McText.text(xGroup.getTitle());
		final MiKey name = McKey.key(xGroup.getName());
		final MiKey icon = McKey.key(xGroup.getIcon());
		this._handler.group(title, name, icon);
	}

	@Override
	public void endVisitXGroup(final XGroup xGroup) {
		this._handler.endGroup();
	}

	//XWorkspace
	@Override
	public void visitXWorkspace(final XWorkspace xWorkspace) {
		final MiKey name = McKey.key(xWorkspace.getName());
		final MiText title = McText.text(xWorkspace.getTitle());
		final MiKey icon = McKey.key(xWorkspace.getIcon());
		// The source key has its default namespace stripped before being handed on, while the
		// plugin id is wrapped as read.
		final MiKey workspaceName = McNamespace.stripDefaultNamespace(McKey.key(xWorkspace.getSource()));
		final MiPluginId pluginId = McPluginId.create(xWorkspace.getPluginId());
		this._handler.item(name, title, icon, workspaceName, pluginId);
	}

	/**
	 * The handler has no end event for items, so nothing is sent here.
	 */
	@Override
	public void endVisitXWorkspace(final XWorkspace xWorkspace) {}

	//XWorkspaceRef
	@Override
	public void visitXWorkspaceRef(final XWorkspaceRef xWorkspaceRef) {
		// Same conversions as visitXWorkspace, except the element's ref key replaces the name and
		// the handler's itemRef is called instead of item.
		final MiKey ref = McKey.key(xWorkspaceRef.getRef());
		final MiText title = McText.text(xWorkspaceRef.getTitle());
		final MiKey icon = McKey.key(xWorkspaceRef.getIcon());
		final MiKey workspaceName = McNamespace.stripDefaultNamespace(McKey.key(xWorkspaceRef.getSource()));
		final MiPluginId pluginId = McPluginId.create(xWorkspaceRef.getPluginId());
		this._handler.itemRef(ref, title, icon, workspaceName, pluginId);
	}

	@Override
	public void endVisitXWorkspaceRef(final XWorkspaceRef xWorkspaceRef) {}

	//XAuto
	@Override
	public void visitXAuto(final XAuto xAuto) {
		this._handler.startAutoScope();
	}

	@Override
	public void endVisitXAuto(final XAuto xAuto) {
		this._handler.endAutoScope();
	}

	//XGroupIf
	@Override
	public void visitXGroupIf(final XGroupIf xGroupIf) {
		// The condition and its default flag are passed through as read from the element.
		this._handler.startIf(xGroupIf.getCondition(), xGroupIf.isDefault());
	}

	@Override
	public void endVisitXGroupIf(final XGroupIf xGroupIf) {
		this._handler.endIf();
	}

	//XGroupElseIf
	@Override
	public void visitXGroupElseIf(final XGroupElseIf xGroupElseIf) {
		this._handler.startElseIf(xGroupElseIf.getCondition(), xGroupElseIf.isDefault());
	}

	@Override
	public void endVisitXGroupElseIf(final XGroupElseIf xGroupElseIf) {
		this._handler.endElseIf();
	}

	//XGroupElse
	@Override
	public void visitXGroupElse(final XGroupElse xGroupElse) {
		this._handler.startElse();
	}

	@Override
	public void endVisitXGroupElse(final XGroupElse xGroupElse) {
		this._handler.endElse();
	}

	//XMenuIf
	@Override
	public void visitXMenuIf(final XMenuIf xMenuIf) {
		this._handler.startIf(xMenuIf.getCondition(), xMenuIf.isDefault());
	}

	@Override
	public void endVisitXMenuIf(final XMenuIf xMenuIf) {
		this._handler.endIf();
	}

	//XMenuElseIf
	@Override
	public void visitXMenuElseIf(final XMenuElseIf xMenuElseIf) {
		this._handler.startElseIf(xMenuElseIf.getCondition(), xMenuElseIf.isDefault());
	}

	@Override
	public void endVisitXMenuElseIf(final XMenuElseIf xMenuElseIf) {
		this._handler.endElseIf();
	}

	//XMenuElse
	@Override
	public void visitXMenuElse(final XMenuElse xMenuElse) {
		this._handler.startElse();
	}

	@Override
	public void endVisitXMenuElse(final XMenuElse xMenuElse) {
		this._handler.endElse();
	}

	//XAutoIf
	@Override
	public void visitXAutoIf(final XAutoIf xAutoIf) {
		this._handler.startIf(xAutoIf.getCondition(), xAutoIf.isDefault());
	}

	@Override
	public void endVisitXAutoIf(final XAutoIf xAutoIf) {
		this._handler.endIf();
	}

	//XAutoElseIf
	@Override
	public void visitXAutoElseIf(final XAutoElseIf xAutoElseIf) {
		this._handler.startElseIf(xAutoElseIf.getCondition(), xAutoElseIf.isDefault());
	}

	@Override
	public void endVisitXAutoElseIf(final XAutoElseIf xAutoElseIf) {
		this._handler.endElseIf();
	}

	//XAutoElse
	@Override
	public void visitXAutoElse(final XAutoElse xAutoElse) {
		this._handler.startElse();
	}

	@Override
	public void endVisitXAutoElse(final XAutoElse xAutoElse) {
		this._handler.endElse();
	}
}
