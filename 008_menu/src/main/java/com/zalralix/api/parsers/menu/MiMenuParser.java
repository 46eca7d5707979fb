package com.zalralix.api.parsers.menu;

import com.zalralix.api.links.MiWorkspaceLink;
import com.zalralix.api.menu.MiZalralixMenuNode;
import com.zalralix.api.menu.MiMenuSpec;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

/**
 * The <code>MiMenuParser</code> provides methods for parsing menu and auto specifications.
 */
public interface MiMenuParser {

	/**
	 * This method parses the given <code>spec</code> and uses the given
	 * <code>ctx</code> to calculate the menu tree of the menu specification.
	 * 
	 * @param spec the menu specification which should be parsed. Must not be <code>null</code>.
	 * @param ctx the evaluation context which will be used during the parsing of the menu specification. Must not be <code>null</code>.
	 * @return the root {@link MiZalralixMenuNode} which, eventually by traversing children-nodes, represents the menu hierarchy.
	 */
	MiOpt<MiZalralixMenuNode> parse(MiMenuSpec spec, MiEvaluationContext ctx);

	/**
	 * This method returns a list of {@link MiWorkspaceLink}s that have been defined in the &lt;Ws&gt;
	 * elements of the &lt;Auto&gt; section of the latest parsed menu specification.
	 * 
	 * @return the list of {@link MiWorkspaceLink}s which might be empty if no auto items has been specified or if no
	 *         menu specification has been parsed. Never returns a <code>null</code> reference.
	 */
	MiList<MiWorkspaceLink> getAutoStartLinks();
}
