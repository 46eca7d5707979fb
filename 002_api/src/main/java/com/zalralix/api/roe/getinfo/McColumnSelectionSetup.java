/*
 * Models a column selection layout as an immutable tree: a top-level list of elements, each being
 * a column that holds a column definition index, a group (folder) with its own nested list, or the
 * shared separator singleton. Element kinds are handled through the visitor interface, whose
 * accept methods call the visit overload for the element's own class. The constructors of the
 * setup and of each group store the list first. Then, when Java assertions are enabled, they run
 * invariant checks that walk the whole subtree through the two static recursive checks, with one
 * fresh seen-set per walk.
 */
package com.zalralix.api.roe.getinfo;

import com.google.common.collect.Sets;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public final class McColumnSelectionSetup extends McRoeBase {

	private final McDefinitions definitions;
	private final MiList<McColumnGroupElement> columnGroupElementList;

	/**
	 * Walks the element tree depth-first and fails when a group or column is met a second time
	 * anywhere in the walk. Each group or column is added to the caller's seen set before any
	 * descent. Separators are never added, so the separator singleton may appear any number of
	 * times. The callers here pass an identity-based set, so this catches one instance being
	 * placed in two spots, not two equal instances.
	 */
	public static void recursiveInvariantTree(final Set<McColumnGroupElement> columnGroupElementsSeen, final MiList<McColumnGroupElement> columnGroupElementList) {
		McAssert.assertNotNull(columnGroupElementsSeen);
		McAssert.assertNotNull(columnGroupElementList);
		for(final McColumnGroupElement columnGroupElement : columnGroupElementList) {
			McAssert.assertFalse(columnGroupElementsSeen.contains(columnGroupElement), "Column group element folder tree not tree");
			columnGroupElement.accept(new MiColumnGroupElementVisitor<Void>() {

				@Override
				public Void visit(final McColumnGroupElementSeparator columnGroupElementSeparator) {
					return null;
				}

				@Override
				public Void visit(final McColumnGroupElementGroup columnGroupElementGroup) {
					columnGroupElementsSeen.add(columnGroupElement);
					// The group is recorded before the recursion, so its descendants are checked
					// against the same set that already holds it and its earlier siblings.
					recursiveInvariantTree(columnGroupElementsSeen, columnGroupElementGroup.columnGroupElementList);
					return null;
				}

				@Override
				public Void visit(final McColumnGroupElementColumn columnGroupElementColumn) {
					columnGroupElementsSeen.add(columnGroupElement);
					return null;
				}

			});
		}
	}

	/**
	 * Collects the column definition index of every column in the subtree into the caller's set
	 * and fails when an index is met twice, even when the two columns sit in different groups.
	 * Groups are recursed into with the same set, and separators add nothing.
	 */
	public static void recursiveInvariantColumnIndex(final Set<Integer> columnIndexesSeen, final MiList<McColumnGroupElement> columnGroupElementList) {
		McAssert.assertNotNull(columnIndexesSeen);
		McAssert.assertNotNull(columnGroupElementList);
		for(final McColumnGroupElement columnGroupElement : columnGroupElementList) {
			columnGroupElement.accept(new MiColumnGroupElementVisitor<Void>() {

				@Override
				public Void visit(final McColumnGroupElementColumn columnGroupElementColumn) {
					McAssert.assertFalse(columnIndexesSeen.contains(Integer.valueOf(columnGroupElementColumn.getColumnDefinitionIndex())), "Column group element column index duplicate");
					columnIndexesSeen.add(Integer.valueOf(columnGroupElementColumn.getColumnDefinitionIndex()));
					return null;
				}

				@Override
				public Void visit(final McColumnGroupElementGroup columnGroupElementGroup) {
					recursiveInvariantColumnIndex(columnIndexesSeen, columnGroupElementGroup.columnGroupElementList);
					return null;
				}

				@Override
				public Void visit(final McColumnGroupElementSeparator columnGroupElementSeparator) {
					return null;
				}

			});

			// This check sits inside the loop, so it runs after every element, nested calls
			// included, and the indexes gathered so far must always form an unbroken range.
			// Columns 0, 2, 1 in that order fail: the set {0, 2} has size 2 against 2 - 0 + 1 = 3.
			// The order 0, 1, 2 passes. The range need not start at 0, so 3, 4, 5 also passes. An
			// empty set, seen when only separators have been met, is skipped because
			// Collections.max and min throw on an empty collection.
			if(!columnIndexesSeen.isEmpty()) {
				final int maxColumnIndex = Collections.max(columnIndexesSeen).intValue();
				final int minColumnIndex = Collections.min(columnIndexesSeen).intValue();
				McAssert.assertTrue(columnIndexesSeen.size() == maxColumnIndex - minColumnIndex + 1, "The set of Column group element column index is not dense");
			}

		}
	}

	/**
	 * Base of the three element kinds. Because the constructor is private, only the classes nested
	 * in this file can extend it.
	 */
	public static abstract class McColumnGroupElement extends McRoeBase {

		private McColumnGroupElement() {
		}

		/**
		 * Double dispatch: each subclass passes itself to the visit overload for its own type. The
		 * two Throwable type parameters in the throws clause let a call be typed to throw up to
		 * two exception types without wrapping them.
		 */
		public abstract <T1, T2 extends Throwable, T3 extends Throwable> T1 accept(final MiColumnGroupElementVisitor<T1> visitColumnGroupElement) throws T2, T3;

		@SuppressWarnings("unchecked")
		public <T extends McColumnGroupElement> MiOpt<T> getAs(final Class<T> clazz) {
			if(clazz.isAssignableFrom(getClass())) {
				return McOpt.<T> opt(clazz.cast(this));
			} else {
				return McOpt.none();
			}
		}

		public abstract String getType();

	}

	/**
	 * Group node, typed folder, with an optional id, title and description and its own ordered
	 * child list.
	 */
	public static final class McColumnGroupElementGroup extends McColumnGroupElement {

		private final MiOpt<MiKey> groupId;
		private final MiOpt<String> groupTitle;
		private final MiOpt<String> groupDescription;
		private final MiList<McColumnGroupElement> columnGroupElementList;

		/**
		 * Applies the same structural checks as the enclosing setup, but only to this group's own
		 * children, plus text rules. The id, title and description must each be non-empty when
		 * defined, and the title and description may not hold ISO control characters. Returns true
		 * so it can sit inside an assert, while failures are raised by the McAssert calls.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.groupId);
			McAssert.assertNotNull(this.groupTitle);
			McAssert.assertNotNull(this.groupDescription);
			McAssert.assertNotNull(this.columnGroupElementList);
			McRoeCheckUtils.assertNoISOControlCharacters(this.groupTitle, "groupTitle");
			McRoeCheckUtils.assertNoISOControlCharacters(this.groupDescription, "groupDescription");
			McAssert.assertImply(this.groupId.isDefined(), () -> !this.groupId.get().asCanonical().isEmpty(), "Group id, if defined, must be non-empty");
			McAssert.assertImply(this.groupTitle.isDefined(), () -> !this.groupTitle.get().isEmpty(), "Group title, if defined, must be non-empty");
			McAssert.assertImply(this.groupDescription.isDefined(), () -> !this.groupDescription.get().isEmpty(), "Group description, if defined, must be non-empty");
			McAssert.assertTrue(McAssert.<McColumnGroupElement> checkIsAllNotNull(this.columnGroupElementList),
					"Column group elements, if defined, must not contain null column group elements");
			// The separator singleton is filtered out by reference first, so it may repeat among
			// the children while any other duplicate fails.
			McAssert.assertTrue(McAssert.<McColumnGroupElement> checkIsAllDifferent(
					this.columnGroupElementList.stream().filter(t -> t != McColumnGroupElementSeparator.INSTANCE).collect(Collectors.toList())),
							"Column group elements, must not contain duplicates (except for the separator singleton)");
			// Fresh sets are made per call, so each group checks its subtree on its own. The
			// identity set lets two equal but distinct instances through the tree check, but two
			// columns with the same index are still caught by the index check.
			McColumnSelectionSetup.recursiveInvariantTree(Sets.<McColumnGroupElement> newIdentityHashSet(), this.columnGroupElementList);
			McColumnSelectionSetup.recursiveInvariantColumnIndex(Sets.<Integer> newHashSet(), this.columnGroupElementList);
			return true;
		}

		public McColumnGroupElementGroup(final MiOpt<MiKey> groupId, final MiOpt<String> groupTitle, final MiOpt<String> groupDescription, final MiList<McColumnGroupElement> columnGroupElementList) {
			this.groupId = groupId;
			this.groupTitle = groupTitle;
			this.groupDescription = groupDescription;
			this.columnGroupElementList = McTypeSafe.unmodifiableList(columnGroupElementList);
			// Runs only when assertions are enabled. The fields must already be set because the
			// checks read them.
			assert invariant();
		}

		@Override
		public <T1, T2 extends Throwable, T3 extends Throwable> T1 accept(final MiColumnGroupElementVisitor<T1> visitColumnGroupElement) throws T2, T3 {
			return visitColumnGroupElement.visit(this);
		}

		@Override
		public String getType() {
			return "folder";
		}

		public MiOpt<MiKey> getGroupId() {
			return this.groupId;
		}

		public MiOpt<String> getGroupTitle() {
			return this.groupTitle;
		}

		public MiOpt<String> getGroupDescription() {
			return this.groupDescription;
		}

		public MiList<McColumnGroupElement> getColumnGroupElementList() {
			return this.columnGroupElementList;
		}

		/**
		 * Hash and equality cover all four fields, with the children compared through the list's
		 * own equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.columnGroupElementList == null ? 0 : this.columnGroupElementList.hashCode());
			result = prime * result + (this.groupDescription == null ? 0 : this.groupDescription.hashCode());
			result = prime * result + (this.groupId == null ? 0 : this.groupId.hashCode());
			result = prime * result + (this.groupTitle == null ? 0 : this.groupTitle.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(getClass() != obj.getClass()) {
				return false;
			}
			final McColumnGroupElementGroup other = (McColumnGroupElementGroup)obj;
			if(this.columnGroupElementList == null) {
				if(other.columnGroupElementList != null) {
					return false;
				}
			} else if(!this.columnGroupElementList.equals(other.columnGroupElementList)) {
				return false;
			}
			if(this.groupDescription == null) {
				if(other.groupDescription != null) {
					return false;
				}
			} else if(!this.groupDescription.equals(other.groupDescription)) {
				return false;
			}
			if(this.groupId == null) {
				if(other.groupId != null) {
					return false;
				}
			} else if(!this.groupId.equals(other.groupId)) {
				return false;
			}
			if(this.groupTitle == null) {
				if(other.groupTitle != null) {
					return false;
				}
			} else if(!this.groupTitle.equals(other.groupTitle)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Leaf holding a column definition index, which must be zero or more when assertions are
	 * enabled.
	 */
	public static final class McColumnGroupElementColumn extends McColumnGroupElement {

		private final int columnDefinitionIndex;

		private boolean invariant() {
			McAssert.assertTrue(this.columnDefinitionIndex >= 0, "Column definition index must be >= 0");
			return true;
		}

		public McColumnGroupElementColumn(final int columnDefinitionIndex) {
			this.columnDefinitionIndex = columnDefinitionIndex;
			assert invariant();
		}

		@Override
		public <T1, T2 extends Throwable, T3 extends Throwable> T1 accept(final MiColumnGroupElementVisitor<T1> visitColumnGroupElement) throws T2, T3 {
			return visitColumnGroupElement.visit(this);
		}

		@Override
		public String getType() {
			return "column";
		}

		public int getColumnDefinitionIndex() {
			return this.columnDefinitionIndex;
		}

		/**
		 * Hash and equality use the index alone, so two column instances with the same index are
		 * equal.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.columnDefinitionIndex;
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(getClass() != obj.getClass()) {
				return false;
			}
			final McColumnGroupElementColumn other = (McColumnGroupElementColumn)obj;
			if(this.columnDefinitionIndex != other.columnDefinitionIndex) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Separator kind, used only through INSTANCE because the constructor is private. Both the tree
	 * check and the duplicate check exempt it, so it may appear many times.
	 */
	public static final class McColumnGroupElementSeparator extends McColumnGroupElement {

		public final static McColumnGroupElementSeparator INSTANCE = new McColumnGroupElementSeparator();

		private McColumnGroupElementSeparator() {

		}

		@Override
		public <T1, T2 extends Throwable, T3 extends Throwable> T1 accept(final MiColumnGroupElementVisitor<T1> visitColumnGroupElement) throws T2, T3 {
			return visitColumnGroupElement.visit(this);
		}

		@Override
		public String getType() {
			return "separator";
		}

		/**
		 * The hash is a constant because every separator is equal to every other.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			return prime * result;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(getClass() != obj.getClass()) {
				return false;
			}
			return true;
		}

	}

	/**
	 * One visit overload per element kind, so a visitor must handle all three. Calling accept on
	 * an element picks the overload for the element's class.
	 */
	public interface MiColumnGroupElementVisitor<T1> {

		public <T2 extends Throwable, T3 extends Throwable> T1 visit(McColumnGroupElementColumn columnGroupElementColumn) throws T2, T3;

		public <T2 extends Throwable, T3 extends Throwable> T1 visit(McColumnGroupElementGroup columnGroupElementGroup) throws T2, T3;

		public <T2 extends Throwable, T3 extends Throwable> T1 visit(McColumnGroupElementSeparator columnGroupElementSeparator) throws T2, T3;

	}

	/**
	 * Runs the same list checks a group applies to its children, over the top-level list. Because
	 * the tree and index walks recurse, they cover every nested group in one pass with shared
	 * sets. Returns true for use inside an assert.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.definitions);
		McAssert.assertNotNull(this.columnGroupElementList);
		McAssert.assertTrue(McAssert.<McColumnGroupElement> checkIsAllNotNull(this.columnGroupElementList),
				"Column group elements, if defined, must not contain null column group elements");
		McAssert.assertTrue(McAssert.<McColumnGroupElement> checkIsAllDifferent(
				this.columnGroupElementList.stream().filter(t -> t != McColumnGroupElementSeparator.INSTANCE).collect(Collectors.toList())),
						"Column group elements, must not contain duplicates (except for the separator singleton)");
		recursiveInvariantTree(Sets.<McColumnGroupElement> newIdentityHashSet(), this.columnGroupElementList);
		recursiveInvariantColumnIndex(Sets.<Integer> newHashSet(), this.columnGroupElementList);
		return true;
	}

	/**
	 * The list is stored through McTypeSafe.unmodifiableList before the assert, so the invariant
	 * checks the stored list.
	 */
	public McColumnSelectionSetup(final McDefinitions definitions, final MiList<McColumnGroupElement> columnGroupElementList) {
		this.definitions = definitions;
		this.columnGroupElementList = McTypeSafe.unmodifiableList(columnGroupElementList);
		assert invariant();
	}

	public McDefinitions getDefinitions() {
		return this.definitions;
	}

	public MiList<McColumnGroupElement> getColumnGroupElementList() {
		return this.columnGroupElementList;
	}

	/**
	 * Hash and equality use both the element list and the definitions.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.columnGroupElementList == null ? 0 : this.columnGroupElementList.hashCode());
		result = prime * result + (this.definitions == null ? 0 : this.definitions.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		final McColumnSelectionSetup other = (McColumnSelectionSetup)obj;
		if(this.columnGroupElementList == null) {
			if(other.columnGroupElementList != null) {
				return false;
			}
		} else if(!this.columnGroupElementList.equals(other.columnGroupElementList)) {
			return false;
		}
		if(this.definitions == null) {
			if(other.definitions != null) {
				return false;
			}
		} else if(!this.definitions.equals(other.definitions)) {
			return false;
		}
		return true;
	}

}
