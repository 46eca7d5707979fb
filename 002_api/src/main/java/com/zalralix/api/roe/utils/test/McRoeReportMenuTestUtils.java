/*
 * Builds test trees of values and turns them into report menu folder hierarchies. McTestTreeNode
 * is an immutable tree that can be walked in pre-order and rebuilt bottom-up through a
 * transforming function. createTestTreeList combines the walk and the rebuild to grow variants of
 * a tree by attaching further values as new leaves. The folder builders then map a string tree
 * onto nested McReportMenuFolder instances.
 */
package com.zalralix.api.roe.utils.test;

import com.zalralix.api.roe.getlist.McReportMenu;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.McOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class McRoeReportMenuTestUtils {

	private McRoeReportMenuTestUtils() {
	}

	public static class McTestTreeNode<T> extends McRoeBase {

		private final T value;
		/**
		 * Held as an unmodifiable list, so a node's shape is fixed after construction; getChildren
		 * hands out a fresh copy instead.
		 */
		private final MiList<McTestTreeNode<T>> children;

		private boolean invariant() {
			McAssert.assertNotNull(this.value);
			McAssert.assertNotNull(this.children);
			return true;
		}

		public McTestTreeNode(T value, McTestTreeNode<T>... children) {
			this.value = value;
			this.children = McTypeSafe.convertList(Collections.unmodifiableList(
					Arrays.stream(children).collect(Collectors.toList())));

			assert invariant();
		}

		public McTestTreeNode(T value, MiList<McTestTreeNode<T>> children) {
			this.value = value;
			this.children = McTypeSafe.unmodifiableList(children);

			assert invariant();
		}

		public McTestTreeNode(T value) {
			this.value = value;
			this.children = McTypeSafe.emptyList();

			assert invariant();
		}

		public T getValue() {
			return this.value;
		}

		public List<McTestTreeNode<T>> getChildren() {
			return new ArrayList<>(this.children);
		}

		/**
		 * Pre-order walk: the consumer sees each node before any of its descendants.
		 */
		public void forEachNode(Consumer<McTestTreeNode> c) {
			c.accept(this);
			for (McTestTreeNode<T> testTree : this.children) {
				testTree.forEachNode(c);
			}
		}

		/**
		 * Children are rebuilt first, and f is then applied to a new node that holds the rebuilt
		 * children, so f sees each node only after its subtree has already been transformed.
		 */
		public McTestTreeNode<T> cloneAndModify(Function<McTestTreeNode<T>, McTestTreeNode<T>> f) {
			return f.apply(new McTestTreeNode<T>(this.value,
					McTypeSafe.convertList(this.children.stream().map(t -> t.cloneAndModify(f)).collect(Collectors.toList()))));
		}

	}

	/*
	 * For every node of the tree, a copy is made with the first value added as an extra child of that node;
	 * the remaining values are then added recursively to each of these copies.
	 */
	public static <T> MiList<McTestTreeNode<T>> createTestTreeList(McTestTreeNode<T> testTree, MiList<T> testTreeValues) {
		if (testTreeValues.isEmpty()) {
			return McTypeSafe.singletonList(testTree);
		}

		MiList<McTestTreeNode<T>> testTrees = McTypeSafe.createArrayList();

		testTree.forEachNode(t1 ->
		{
			testTrees.add(testTree.cloneAndModify(t2 -> {
				// Matching uses value equality, not node identity, so when several nodes share
				// t1's value, each of them gains the new leaf in the same copy.
				if (t1.getValue().equals(t2.getValue())) {
					MiList<McTestTreeNode<T>> newChildren = McTypeSafe.createArrayList(t2.children);
					newChildren.add(new McTestTreeNode<>(testTreeValues.get(0)));

					return new McTestTreeNode<>(t2.getValue(), newChildren);
				} else {
					return t2;
				}
			}));
		});

		// The one-step trees come first, followed by everything grown from them; the input tree
		// itself appears only when no values remain. For a lone node a with values b and c, this
		// gives a(b), then a(b,c) and a(b(c)), and then those two again from the final recursion,
		// five trees in all.
		return McTypeSafe.convertList(
				Stream.concat(testTrees.stream(), testTrees.stream()
						.map(t -> createTestTreeList(t, testTreeValues.subListTS(1, testTreeValues.size())))
						.flatMap(Collection::stream)).collect(Collectors.toList()));
	}

	/**
	 * Every node, leaves included, becomes a folder named by its value, and its children are
	 * converted recursively into subfolders.
	 */
	private static McReportMenu.McReportMenuFolder createReportMenuFolderFromTestTree(
			McTestTreeNode<String> testTreeNode) {

		MiList<McReportMenu.McReportMenuElement> reportMenuElements = McTypeSafe.createArrayList();

		for (McTestTreeNode<String> childTestTreeNode : testTreeNode.getChildren()) {
			reportMenuElements.add(createReportMenuFolderFromTestTree(childTestTreeNode));
		}

		return new McReportMenu.McReportMenuFolder(reportMenuElements, testTreeNode.getValue(), McOpt.none());
	}

	/**
	 * The root node itself is not turned into a folder; only its children become the top-level
	 * menu elements.
	 */
	public static MiList<McReportMenu.McReportMenuElement> createReportMenuFoldersFromTestTree(
			McTestTreeNode<String> rootTestTreeNode) {

		MiList<McReportMenu.McReportMenuElement> reportMenuElements = McTypeSafe.createArrayList();

		for (McTestTreeNode<String> childTestTreeNode : rootTestTreeNode.getChildren()) {
			reportMenuElements.add(createReportMenuFolderFromTestTree(childTestTreeNode));
		}

		return reportMenuElements;
	}

}
