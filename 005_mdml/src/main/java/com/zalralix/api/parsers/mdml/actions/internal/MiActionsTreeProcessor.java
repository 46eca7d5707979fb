/*
 * Declares the callback contract for walking MDML action elements. It is a generic tree processor
 * over XGeneralActionScopeProvider input that reports MiAstNode elements to a MiHandler. Elements
 * that contain others (actions, exclude, actions order, action groups, applications, create,
 * reports, report queries, links, URLs) have start and end methods. Leaf elements get a single
 * call each. Conditional handling comes from MiConditionalHandler.
 */
package com.zalralix.api.parsers.mdml.actions.internal;

import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiActionGroup;
import com.zalralix.api.parsers.mdml.ast.MiActionReference;
import com.zalralix.api.parsers.mdml.ast.MiActions;
import com.zalralix.api.parsers.mdml.ast.MiActionsOrder;
import com.zalralix.api.parsers.mdml.ast.MiAddAction;
import com.zalralix.api.parsers.mdml.ast.MiApplicationAction;
import com.zalralix.api.parsers.mdml.ast.MiCreateAction;
import com.zalralix.api.parsers.mdml.ast.MiDeleteAction;
import com.zalralix.api.parsers.mdml.ast.MiExclude;
import com.zalralix.api.parsers.mdml.ast.MiIndentAction;
import com.zalralix.api.parsers.mdml.ast.MiInsertAction;
import com.zalralix.api.parsers.mdml.ast.MiLinkAction;
import com.zalralix.api.parsers.mdml.ast.MiMoveAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintThisAction;
import com.zalralix.api.parsers.mdml.ast.MiRefreshAction;
import com.zalralix.api.parsers.mdml.ast.MiReportAction;
import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.MiRevertAction;
import com.zalralix.api.parsers.mdml.ast.MiStandardActions;
import com.zalralix.api.parsers.mdml.ast.MiUpdateAction;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.MiConditionalHandler;
import com.zalralix.api.parsers.mdml.internal.MiGenericTreeProcessor;

import jaxb.mdml.structure.XGeneralActionScopeProvider;

/**
 * The type arguments fix the input as XGeneralActionScopeProvider, the produced nodes as MiAstNode
 * and the callback type as the nested MiHandler.
 */
public interface MiActionsTreeProcessor extends MiGenericTreeProcessor<XGeneralActionScopeProvider, MiAstNode, MiActionsTreeProcessor.MiHandler<MiAstNode>> {

	/**
	 * T is passed to MiConditionalHandler; the methods declared here take concrete AST types
	 * instead.
	 */
	interface MiHandler<T extends MiAstNode> extends MiConditionalHandler<T> {
		void startActions(MiActions mainActions);

		void endActions();

		void startExclude(MiExclude exclude);

		void endExclude();

		void startActionsOrder(MiActionsOrder actionsOrder);

		void endActionsOrder();

		void standardActions(MiStandardActions standardActions);

		void startActionGroup(MiActionGroup actionGroup);

		void endActionGroup();

		void startAction(MiApplicationAction application);

		void endAction();

		void actionReference(MiActionReference actionRef);

		/**
		 * Unlike the other containers, the opening callback has no start prefix, but it pairs with
		 * endCreate.
		 */
		void create(MiCreateAction create);

		void endCreate();

		void insert(MiInsertAction insert);

		void append(MiAddAction append);

		void delete(MiDeleteAction delete);

		void indent(MiIndentAction indent);

		void move(MiMoveAction move);

		void print(MiPrintAction print);

		void printThis(MiPrintThisAction printThis);

		/**
		 * Report actions and report queries each have their own start and end pair.
		 */
		void startReport(MiReportAction report);

		void endReport();

		void startReportQuery(MiReportQuery reportQuery);

		void endReportQuery();

		/**
		 * Arguments are reported one call per argument.
		 */
		void actionArgument(MiActionArgument actionArgument);

		void refresh(MiRefreshAction refresh);

		void revert(MiRevertAction revert);

		void update(MiUpdateAction update);

		void startLink(MiLinkAction link);

		void endLink();

		/**
		 * URL elements are bracketed by startUrl and endUrl, and urlQuery reports each query entry
		 * as a leaf.
		 */
		void startUrl(MiUrl url);

		void endUrl();

		void urlQuery(MiUrlQuery urlQuery);
	}
}
