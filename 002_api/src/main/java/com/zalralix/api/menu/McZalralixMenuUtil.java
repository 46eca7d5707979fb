/*
 * Finds the first node in a menu tree that matches either a node name or a workspace name. Each
 * public lookup returns none at once when the root pointer or the key is undefined. Otherwise it
 * builds a predicate and passes it, with the root, to a traverser that walks the tree and returns
 * the first hit wrapped in an option.
 */
package com.zalralix.api.menu;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McPredicate;
import com.zalralix.util.collections.MiPredicate;

public final class McZalralixMenuUtil {

	private McZalralixMenuUtil() {
		// prevent instantiation
	}

	/**
	 * Matches nodes whose name equals the key under equalsTS, and the root node itself can match
	 * as well.
	 */
	private static class McNodeNamePredicate extends McPredicate<MiZalralixMenuNode> {

		private final MiKey menuNodeName;

		public McNodeNamePredicate(MiKey menuNodeName) {
			this.menuNodeName = menuNodeName;
		}

		@Override
		public boolean satisfiedBy(MiZalralixMenuNode candidate) {
			return candidate.getName().equalsTS(menuNodeName);
		}

	}

	private static class McWorkspaceNamePredicate extends McPredicate<MiZalralixMenuNode> {

		private final MiKey workspaceName;

		public McWorkspaceNamePredicate(MiKey workspaceName) {
			this.workspaceName = workspaceName;
		}

		@Override
		public boolean satisfiedBy(MiZalralixMenuNode candidate) {
			return candidate.getAttributes().getWorkspaceName().equalsTS(workspaceName);
		}

	}

	public static MiOpt<MiZalralixMenuNode> lookupMenuNodeByWorkspaceName(MiOpt<MiZalralixMenuNode> rootNodePtr, MiKey workspaceName) {
		// An undefined workspace name is turned away before the search, so the traversal is never
		// asked to match an undefined key.
		if (rootNodePtr.isDefined() && workspaceName.isDefined()) {
			final MiZalralixMenuNode rootNode = rootNodePtr.get();
			final MiPredicate<MiZalralixMenuNode> workspaceNamePredicate = new McWorkspaceNamePredicate(workspaceName);
			return findFirstNodeSatisfyingPredicate(rootNode, workspaceNamePredicate);
		} else {
			return McOpt.none();
		}

	}

	public static MiOpt<MiZalralixMenuNode> lookupMenuNodeByMenuNodeName(MiOpt<MiZalralixMenuNode> rootNodePtr, MiKey menuNodeName) {
		if (rootNodePtr.isDefined() && menuNodeName.isDefined()) {
			final MiZalralixMenuNode rootNode = rootNodePtr.get();
			final MiPredicate<MiZalralixMenuNode> nodeNamePredicate = new McNodeNamePredicate(menuNodeName);
			return findFirstNodeSatisfyingPredicate(rootNode, nodeNamePredicate);
		} else {
			return McOpt.none();
		}
	}

	private static MiOpt<MiZalralixMenuNode> findFirstNodeSatisfyingPredicate(MiZalralixMenuNode rootNode, MiPredicate<MiZalralixMenuNode> predicate) {
		final McMenuTraverser menuTraverser = new McMenuTraverser(rootNode, predicate);
		return menuTraverser.findFirstSatisfyingNode();
	}

	/*
	 * Depth-first, pre-order search for the first node satisfying the predicate.
	 */
	private static class McMenuTraverser {

		private final MiZalralixMenuNode rootNode;
		private final MiPredicate<MiZalralixMenuNode> predicate;

		public McMenuTraverser(MiZalralixMenuNode rootNode, MiPredicate<MiZalralixMenuNode> predicate) {
			this.rootNode = rootNode;
			this.predicate = predicate;
		}

		public MiOpt<MiZalralixMenuNode> findFirstSatisfyingNode() {
			return findFirstSatisfyingNode(rootNode);
		}

		/**
		 * The node itself is tested before its children. For a root with children A (which has
		 * child A1) and B, nodes are visited in the order root, A, A1, B, so a match at A1 wins
		 * over a match at B.
		 */
		private MiOpt<MiZalralixMenuNode> findFirstSatisfyingNode(MiZalralixMenuNode node) {
			if (predicate.satisfiedBy(node)) {
				return McOpt.opt(node);
			} else {
				return findFirstSatisfyingNodeInCollection(node.getSubNodes());
			}
		}

		/**
		 * Stops at the first child subtree that yields a result, and an empty collection yields
		 * none. The recursion depth equals the depth of the tree.
		 */
		private MiOpt<MiZalralixMenuNode> findFirstSatisfyingNodeInCollection(Iterable<MiZalralixMenuNode> nodes) {
			for (MiZalralixMenuNode node : nodes) {
				final MiOpt<MiZalralixMenuNode> result = findFirstSatisfyingNode(node);
				if (result.isDefined()) {
					return result;
				}
			}
			return McOpt.none();
		}
	}

}
