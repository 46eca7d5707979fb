/*
 * Does the same for McAstVoidVisitor, for visitors that act by side effect and return nothing:
 * each of the fourteen action visit methods forwards its node to the one abstract visitBaseAction.
 * Non-action visit methods are left as McAstVoidVisitor defines them, so only action nodes are
 * redirected.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.parsers.mdml.ast.MiAddAction;
import com.zalralix.api.parsers.mdml.ast.MiApplicationAction;
import com.zalralix.api.parsers.mdml.ast.MiCreateAction;
import com.zalralix.api.parsers.mdml.ast.MiDeleteAction;
import com.zalralix.api.parsers.mdml.ast.MiIndentAction;
import com.zalralix.api.parsers.mdml.ast.MiInsertAction;
import com.zalralix.api.parsers.mdml.ast.MiLinkAction;
import com.zalralix.api.parsers.mdml.ast.MiMoveAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintThisAction;
import com.zalralix.api.parsers.mdml.ast.MiRefreshAction;
import com.zalralix.api.parsers.mdml.ast.MiReportAction;
import com.zalralix.api.parsers.mdml.ast.MiRevertAction;
import com.zalralix.api.parsers.mdml.ast.MiUpdateAction;

public abstract class McBaseActionVoidVisitor extends McAstVoidVisitor {
	
	/**
	 * Receives every action node that reaches one of these overrides. Because the parameter is
	 * typed as MiBaseAction, any per-kind logic must test the argument's type or override the
	 * specific method instead.
	 */
	public abstract void visitBaseAction(MiBaseAction action);
	
	@Override
	public void visitApplicationAction(MiApplicationAction applicationAction) {
		// Nothing runs before or after the forwarding call. Overriding one of these methods in a
		// subclass therefore fully replaces the shared handling for that action kind.
		visitBaseAction(applicationAction);
	}

	@Override
	public void visitAddAction(MiAddAction addAction) {
		visitBaseAction(addAction);
	}

	@Override
	public void visitCreateAction(MiCreateAction createAction) {
		visitBaseAction(createAction);
	}
	
	@Override
	public void visitDeleteAction(MiDeleteAction deleteAction) {
		visitBaseAction(deleteAction);
	}
	
	@Override
	public void visitIndentAction(MiIndentAction indentAction) {
		visitBaseAction(indentAction);
	}
	
	@Override
	public void visitInsertAction(MiInsertAction insertAction) {
		visitBaseAction(insertAction);
	}

	@Override
	public void visitLinkAction(MiLinkAction linkAction) {
		visitBaseAction(linkAction);
	}

	@Override
	public void visitMoveAction(MiMoveAction moveAction) {
		visitBaseAction(moveAction);
	}

	@Override
	public void visitPrintAction(MiPrintAction printAction) {
		visitBaseAction(printAction);
	}

	@Override
	public void visitPrintThisAction(MiPrintThisAction printThisAction) {
		visitBaseAction(printThisAction);
	}
	
	@Override
	public void visitRefreshAction(MiRefreshAction refreshAction) {
		visitBaseAction(refreshAction);
	}

	@Override
	public void visitReportAction(MiReportAction reportAction) {
		visitBaseAction(reportAction);
	}
	
	@Override
	public void visitRevertAction(MiRevertAction revertAction) {
		visitBaseAction(revertAction);
	}
	
	@Override
	public void visitUpdateAction(MiUpdateAction updateAction) {
		visitBaseAction(updateAction);
	}
}
