/*
 * Collapses the action-specific visits into one abstract visitBaseAction, so a subclass that
 * handles every action kind alike writes a single method. Each of the fourteen overrides passes
 * its node, typed as MiBaseAction, straight to visitBaseAction and returns that result unchanged.
 * Visits for non-action nodes keep whatever McAstVisitor defines.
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

public abstract class McBaseActionVisitor<T> extends McAstVisitor<T> {
	
	/**
	 * Called once per action node that reaches one of these overrides. An implementation that must
	 * tell kinds apart has to inspect the argument or override the specific visit method, which
	 * then bypasses this shared path for that kind.
	 */
	public abstract T visitBaseAction(MiBaseAction action);
	
	@Override
	public T visitApplicationAction(MiApplicationAction applicationAction) {
		return visitBaseAction(applicationAction);
	}

	@Override
	public T visitAddAction(MiAddAction addAction) {
		return visitBaseAction(addAction);
	}

	@Override
	public T visitCreateAction(MiCreateAction createAction) {
		return visitBaseAction(createAction);
	}
	
	@Override
	public T visitDeleteAction(MiDeleteAction deleteAction) {
		return visitBaseAction(deleteAction);
	}
	
	@Override
	public T visitIndentAction(MiIndentAction indentAction) {
		return visitBaseAction(indentAction);
	}
	
	@Override
	public T visitInsertAction(MiInsertAction insertAction) {
		return visitBaseAction(insertAction);
	}

	@Override
	public T visitLinkAction(MiLinkAction linkAction) {
		return visitBaseAction(linkAction);
	}

	@Override
	public T visitMoveAction(MiMoveAction moveAction) {
		return visitBaseAction(moveAction);
	}

	@Override
	public T visitPrintAction(MiPrintAction printAction) {
		return visitBaseAction(printAction);
	}

	/**
	 * PrintThis has its own visit method next to Print, yet both end in visitBaseAction. An
	 * implementation therefore sees no difference between them unless it checks the argument's
	 * runtime type.
	 */
	@Override
	public T visitPrintThisAction(MiPrintThisAction printThisAction) {
		return visitBaseAction(printThisAction);
	}
	
	@Override
	public T visitRefreshAction(MiRefreshAction refreshAction) {
		return visitBaseAction(refreshAction);
	}

	@Override
	public T visitReportAction(MiReportAction reportAction) {
		return visitBaseAction(reportAction);
	}
	
	@Override
	public T visitRevertAction(MiRevertAction revertAction) {
		return visitBaseAction(revertAction);
	}
	
	@Override
	public T visitUpdateAction(MiUpdateAction updateAction) {
		return visitBaseAction(updateAction);
	}
}
