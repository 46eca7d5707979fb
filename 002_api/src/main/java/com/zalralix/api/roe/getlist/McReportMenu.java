/*
 * Models a report menu as four lists of elements: template, report, related and last used.
 * Elements are folders, reports and RGL reports, and each visitor in the file dispatches on these
 * three kinds. Constructors wrap their lists as unmodifiable, and when assertions are enabled they
 * check invariants, including an identity-based check that all elements of the four lists together
 * form a tree. Query methods walk the lists recursively through visitors to collect template ids
 * and report ids, to answer containment, and to find one element by folder path and optional ids.
 * cloneAndModify rebuilds an element tree bottom-up, applying a caller's function to every rebuilt
 * node.
 */
package com.zalralix.api.roe.getlist;

import com.google.common.collect.Sets;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.api.roe.utils.McRoeIdUtils;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Holds the four element lists. The element classes are nested here so that the shared private
 * recursiveInvariantTree can read a folder's private child list directly.
 */
public final class McReportMenu extends McRoeBase {

	// *
	// Visitor for the different report menu elements (report, rgl report, folder).
	// *
	public interface MiReportsMenuElementVisitor<T1> {

		/**
		 * Each element's accept calls exactly one of these overloads, chosen by the static type of
		 * this inside that element. A new element kind therefore needs a new overload here and in
		 * each of the four visitors written in this file. The method-level T2 lets a visitor's
		 * exception type pass through accept to the caller.
		 */
		public <T2 extends Throwable> T1 visit(final McReportMenuFolder reportMenuFolder) throws T2;

		public <T2 extends Throwable> T1 visit(final McReportMenuReport reportMenuReport) throws T2;

		public <T2 extends Throwable> T1 visit(final McReportMenuRGLReport reportMenuRGLReport) throws T2;

	}

	// * --------------------------- Report menu elements ------------------------- *

	// *
	// Base class for all report menu elements.
	// A report menu contains one or more elements.
	// An element can be one of report, rgl report, folder.
	// *<br/> Invariants. <ul>
	// <li> assert title!=null
	// <li> assert validTitle(title)
	// <li> assert tooltip!=null
	// <li> assert validTooltip(tooltip)
	// </ul>
	public static abstract class McReportMenuElement extends McRoeBase {

		/**
		 * One constant per concrete subclass, returned by its getReportMenuElementType.
		 */
		public final static String REPORT_MENU_FOLDER = "folder"; // McReportMenuFolder,
		public final static String REPORT_MENU_REPORT = "report"; // McReportMenuReport
		public final static String REPORT_MENU_RGL_REPORT = "rglreport"; // McReportMenuRGLReport

		/**
		 * Runs only inside an assert statement, so it is skipped when assertions are disabled. It
		 * always returns true, and any failure is raised by McAssert. Both title and tooltip must
		 * be non-null and free of ISO control characters; an absent tooltip is an empty MiOpt, not
		 * null.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.title);
			McAssert.assertNotNull(this.tooltip);
			McRoeCheckUtils.assertNoISOControlCharacters(this.title, "title");
			McRoeCheckUtils.assertNoISOControlCharacters(this.tooltip, "tooltip");
			return true;
		}

		private final String title;
		private final MiOpt<String> tooltip;

		/**
		 * Subclass constructors call this first, so this invariant sees only title and tooltip.
		 * Each subclass then runs its own invariant after setting its own fields.
		 */
		public McReportMenuElement(final String title, final MiOpt<String> tooltip) {
			this.title = title;
			this.tooltip = tooltip;
			assert invariant();
		}

		/**
		 * Double dispatch: each subclass implements this as a one-line call back into the visitor
		 * with this, which selects the matching visit overload.
		 */
		public abstract <T1, T2 extends Throwable> T1 accept(MiReportsMenuElementVisitor<T1> reportMenuElementVisitor) throws T2;

		public abstract String getReportMenuElementType();

		/** For folders, this is the folder name. */
		public final String getTitle() {
			return this.title;
		}

		/** For folders, this is the folder tooltip. */
		public final MiOpt<String> getTooltip() {
			return this.tooltip;
		}

		/**
		 * Only McReportMenuRGLReport overrides this to return true.
		 */
		public boolean isRGLReport() {
			return false;
		}

		// * Clones the element (folders recursively) and applies f to each clone.
		// *
		public abstract McReportMenuElement cloneAndModify(Function<McReportMenuElement, McReportMenuElement> f);

		/**
		 * Subclasses extend this value by starting from super.hashCode(). The constructor does not
		 * reject null when assertions are off, so the null branches keep hashing from throwing in
		 * that case.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.title == null ? 0 : this.title.hashCode());
			result = prime * result + (this.tooltip == null ? 0 : this.tooltip.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// The exact-class test makes a report and an RGL report with the same title and
			// tooltip unequal. Subclass equals methods rely on this before they cast.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McReportMenuElement other = (McReportMenuElement)obj;
			if (this.title == null) {
				if (other.title != null) {
					return false;
				}
			} else if (!this.title.equals(other.title)) {
				return false;
			}
			if (this.tooltip == null) {
				if (other.tooltip != null) {
					return false;
				}
			} else if (!this.tooltip.equals(other.tooltip)) {
				return false;
			}
			return true;
		}
	}

	// *
	// Representation of a report menu item that is a report.
	// Invariants. <ul>
	// <li> assert reportTemplateId.asString().isEmpty() == false
	// <li> assert reportId, if defined, is not empty
	// </ul>
	// *
	public final static class McReportMenuReport extends McReportMenuElement {

		/**
		 * A report needs a non-empty template id. Its report id is optional, but when defined its
		 * internal string must be non-empty. Absence is expressed by an empty MiOpt, so reportId
		 * itself must never be null.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.reportId);
			McAssert.assertNotNull(this.reportTemplateId);
			McAssert.assertImply(this.reportId.isDefined(), () -> !this.reportId.get().asInternalString().isEmpty(), "The report id, if defined may not be empty, is: {}", this.reportId);
			McAssert.assertNotEmpty(this.reportTemplateId.asString(), "The report template id must be non-empty, is: {}", this.reportTemplateId);
			return true;
		}

		private final McRoeIdUtils.McReportTemplateId reportTemplateId;
		private final MiOpt<McRoeIdUtils.McReportId> reportId;

		/**
		 * The superclass checks title and tooltip first; the report invariant runs only after both
		 * id fields are set.
		 */
		public McReportMenuReport(
				final McRoeIdUtils.McReportTemplateId reportTemplateId,
				final MiOpt<McRoeIdUtils.McReportId> reportId,
				final String title,
				final MiOpt<String> tooltip) {
			super(title, tooltip);
			this.reportTemplateId = reportTemplateId;
			this.reportId = reportId;
			assert invariant();
		}

		@Override
		public <T1, T2 extends Throwable> T1 accept(final MiReportsMenuElementVisitor<T1> reportMenuElementVisitor) throws T2 {
			// Static overload resolution on this selects visit(McReportMenuReport).
			return reportMenuElementVisitor.visit(this);
		}

		@Override
		public String getReportMenuElementType() {
			return REPORT_MENU_REPORT;
		}

		// **
		// Returns report template id of report.
		// *
		public final McRoeIdUtils.McReportTemplateId getReportTemplateId() {
			return this.reportTemplateId;
		}

		// **
		// Returns report id of report.
		// *
		public final MiOpt<McRoeIdUtils.McReportId> getReportId() {
			return this.reportId;
		}

		@Override
		public McReportMenuElement cloneAndModify(final Function<McReportMenuElement, McReportMenuElement> f) {
			// Builds a new report with the same ids, title and tooltip, then returns whatever f
			// makes of it. With the identity function the result is equal to this element but is a
			// distinct object.
			return f.apply(new McReportMenuReport(this.reportTemplateId, this.reportId, getTitle(), getTooltip()));
		}

		/**
		 * Extends the superclass hash with both ids, so the value stays consistent with equals
		 * below.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			result = prime * result + (this.reportId == null ? 0 : this.reportId.hashCode());
			result = prime * result + (this.reportTemplateId == null ? 0 : this.reportTemplateId.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			// super.equals already returns false for null and for a different class, so the cast
			// below cannot fail.
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McReportMenuReport other = (McReportMenuReport)obj;
			if (this.reportId == null) {
				if (other.reportId != null) {
					return false;
				}
			} else if (!this.reportId.equals(other.reportId)) {
				return false;
			}
			if (this.reportTemplateId == null) {
				if (other.reportTemplateId != null) {
					return false;
				}
			} else if (!this.reportTemplateId.equals(other.reportTemplateId)) {
				return false;
			}
			return true;
		}
	}

	// *
	// Representation of a report menu item that is a RGL report.
	// Invariants. <ul>
	// <li> assert reportTemplateId.asString().isEmpty() == false
	// </ul>
	// *
	public final static class McReportMenuRGLReport extends McReportMenuElement {
		/**
		 * Unlike a plain report, an RGL report carries only a template id, which must be non-null
		 * and non-empty.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.reportTemplateId);
			McAssert.assertFalse(this.reportTemplateId.asString().isEmpty(), "Unexpected empty template id");
			return true;
		}

		private final McRoeIdUtils.McReportTemplateId reportTemplateId;

		/**
		 * Has no report id parameter. For this reason, report-id lookups skip RGL reports and path
		 * lookups reject them when an id is given.
		 */
		public McReportMenuRGLReport(final McRoeIdUtils.McReportTemplateId reportTemplateId, final String title, final MiOpt<String> tooltip) {
			super(title, tooltip);
			this.reportTemplateId = reportTemplateId;
			assert invariant();
		}

		@Override
		public <T1, T2 extends Throwable> T1 accept(final MiReportsMenuElementVisitor<T1> reportMenuElementVisitor) throws T2 {
			return reportMenuElementVisitor.visit(this);
		}

		@Override
		public String getReportMenuElementType() {
			return REPORT_MENU_RGL_REPORT;
		}

		// **
		// Returns report template id of RGL report.
		// *
		public final McRoeIdUtils.McReportTemplateId getReportTemplateId() {
			return this.reportTemplateId;
		}

		@Override
		public boolean isRGLReport() {
			return true;
		}

		@Override
		public McReportMenuElement cloneAndModify(final Function<McReportMenuElement, McReportMenuElement> f) {
			// RGL reports are leaves, so only this node is rebuilt before f is applied.
			return f.apply(new McReportMenuRGLReport(this.reportTemplateId, getTitle(), getTooltip()));
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			result = prime * result + (this.reportTemplateId == null ? 0 : this.reportTemplateId.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McReportMenuRGLReport other = (McReportMenuRGLReport)obj;
			if (this.reportTemplateId == null) {
				if (other.reportTemplateId != null) {
					return false;
				}
			} else if (!this.reportTemplateId.equals(other.reportTemplateId)) {
				return false;
			}
			return true;
		}
	}

	// *
	// Representation of a folder in report menu.
	// Invariants. <ul>
	// <li> assert reportMenuElementList != null
	// </ul>
	// *
	public final static class McReportMenuFolder extends McReportMenuElement {

		/**
		 * Children must be non-null and mutually distinct. recursiveInvariantTree then starts from
		 * a fresh identity set, so this check covers only the folder's own subtree. McReportMenu's
		 * invariant checks again across all four lists.
		 */
		private boolean invariant() {
			McAssert.assertNotNull(this.reportMenuElementList);
			McAssert.assertTrue(McAssert.checkIsAllDifferent(this.reportMenuElementList), "Report menu elements list contains duplicate elements");
			McAssert.assertTrue(McAssert.checkIsAllNotNull(this.reportMenuElementList), "Report menu elements list contains null elements");
			// The set compares by identity, so two equal but separate report objects pass. The
			// same instance placed in two subfolders of this folder fails the check.
			recursiveInvariantTree(Sets.newIdentityHashSet(), this.reportMenuElementList);
			return true;
		}

		private final MiList<McReportMenuElement> reportMenuElementList;

		public McReportMenuFolder(final MiList<McReportMenuElement> reportMenuElementList, final String title, final MiOpt<String> tooltip) {
			super(title, tooltip);
			// The unmodifiable view is also what getReportMenuElementList returns, so callers
			// cannot add or remove children through it.
			this.reportMenuElementList = McTypeSafe.unmodifiableList(reportMenuElementList);
			assert invariant();
		}

		@Override
		public <T1, T2 extends Throwable> T1 accept(final MiReportsMenuElementVisitor<T1> reportMenuElementVisitor) throws T2 {
			return reportMenuElementVisitor.visit(this);
		}

		@Override
		public String getReportMenuElementType() {
			return REPORT_MENU_FOLDER;
		}

		public final MiList<McReportMenuElement> getReportMenuElementList() {
			return this.reportMenuElementList;
		}

		@Override
		public McReportMenuElement cloneAndModify(final Function<McReportMenuElement, McReportMenuElement> f) {
			// Post-order rebuild. For folder F holding reports R1 and R2, f first runs on the
			// clones of R1 and R2, a new folder is built from those two results, and then f runs
			// on that folder. Because the new folder's constructor runs its invariant, f returning
			// null or the same instance for two children fails the assertion when assertions are
			// enabled.
			return f.apply(new McReportMenuFolder(McTypeSafe.convertList(this.reportMenuElementList.stream().map(t -> t.cloneAndModify(f)).collect(Collectors.toList())), getTitle(), getTooltip()));
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			// Hashing the child list hashes the whole subtree recursively, so cost grows with tree
			// size.
			result = prime * result + (this.reportMenuElementList == null ? 0 : this.reportMenuElementList.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!super.equals(obj)) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final McReportMenuFolder other = (McReportMenuFolder)obj;
			if (this.reportMenuElementList == null) {
				if (other.reportMenuElementList != null) {
					return false;
				}
			} else if (!this.reportMenuElementList.equals(other.reportMenuElementList)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Depth-first walk that records every element, by identity, in the shared seen set and asserts
	 * that no element was already recorded. Callers that pass one set to several calls therefore
	 * detect an element reused anywhere across those lists. Folders are recursed into; reports and
	 * RGL reports are leaves.
	 */
	private static void recursiveInvariantTree(final Set<McReportMenuElement> reportMenuElementsSeen, final MiList<McReportMenuElement> reportMenuElementList) {
		McAssert.assertNotNull(reportMenuElementsSeen);
		McAssert.assertNotNull(reportMenuElementList);
		for (final McReportMenuElement reportGroupElement : reportMenuElementList) {
			// No loops allowed!
			McAssert.assertFalse(reportMenuElementsSeen.contains(reportGroupElement), "Report menu element folder tree not tree");
			// The element is recorded before its subtree is visited, so a later duplicate is
			// caught wherever it appears.
			reportMenuElementsSeen.add(reportGroupElement);
			reportGroupElement.accept(new McReportMenu.MiReportsMenuElementVisitor<Void>() {

				@Override
				public Void visit(final McReportMenuFolder reportMenuFolder) {
					// Reads the private field directly, which is possible because the folder class
					// is nested in this class.
					recursiveInvariantTree(reportMenuElementsSeen, reportMenuFolder.reportMenuElementList);
					return null;
				}

				@Override
				public Void visit(final McReportMenuReport reportMenuReport) {
					return null;
				}

				@Override
				public Void visit(final McReportMenuRGLReport reportMenuRGLReport) {
					return null;
				}
			});
		}
	}

	// *---------------------------------------------------------------------------*
	// * R E P O R T S M E N U *
	// *---------------------------------------------------------------------------*

	// *
	// Report menu contains 4 different list of report menu elements:
	// <ol>
	// <li> templateReportMenuElementList: templates that was possible to create new sets of dependent reports from.
	// Used on access where user has access to report create menu.
	// <li> reportMenuElementList: [[ Report menu ]]: report sets, single reports and user folders.
	// Used in access to normal report menu with not just templates.
	// <li> relatedReportMenuElementList: [[ Related report menu ]], set of related reports
	// <li> lastUsedReportMenuElementList: [[ LastUsedReportItems on user ]]: reports, last used on user
	// </ol>
	// *<br/> Invariants. <ul>
	// <li> assert all four lists != null
	// <li> assert no element of lastUsedReportMenuElementList is a folder
	// <li> assert the elements of all lists together form a tree
	// </ul>

	private final MiList<McReportMenuElement> templateReportMenuElementList;
	/**
	 * Main menu list. This is the only list searched by getReportMenuElement, and the only list
	 * whose report ids contains checks.
	 */
	private final MiList<McReportMenuElement> reportMenuElementList;
	private final MiList<McReportMenuElement> relatedReportMenuElementList;
	/**
	 * May hold reports and RGL reports but no folders, as the invariant asserts.
	 */
	private final MiList<McReportMenuElement> lastUsedReportMenuElementList;

	/**
	 * Checks only top-level last-used elements for folders; with no folders in that list there is
	 * nothing nested to check.
	 */
	private boolean invariant() {
		McAssert.assertNotNull(this.templateReportMenuElementList);
		McAssert.assertNotNull(this.reportMenuElementList);
		McAssert.assertNotNull(this.relatedReportMenuElementList);
		McAssert.assertNotNull(this.lastUsedReportMenuElementList);
		for (final McReportMenuElement lastUsedReport : this.lastUsedReportMenuElementList) {
			McAssert.assertFalse(lastUsedReport instanceof McReportMenuFolder, "No element of 'lastUsedReportMenuElementList' must be a folder");
		}
		// One identity set is shared by all four walks. The same element instance placed in both
		// the template list and the report list therefore fails, while equal but separate objects
		// pass.
		final Set<McReportMenuElement> invariantTreeSet = Sets.newIdentityHashSet();
		recursiveInvariantTree(invariantTreeSet, this.templateReportMenuElementList);
		recursiveInvariantTree(invariantTreeSet, this.reportMenuElementList);
		recursiveInvariantTree(invariantTreeSet, this.relatedReportMenuElementList);
		recursiveInvariantTree(invariantTreeSet, this.lastUsedReportMenuElementList);
		return true;
	}

	// *
	// Constructor for class McReportMenu.
	// *
	public McReportMenu(
			final MiList<McReportMenuElement> templateReportMenuElementList,
			final MiList<McReportMenuElement> reportMenuList,
			final MiList<McReportMenuElement> relatedReportMenuElementList,
			final MiList<McReportMenuElement> lastUsedReportMenuElementList) {
		super();
		// Each list is wrapped as unmodifiable before the invariant runs, so the checks and the
		// getters see the same views.
		this.templateReportMenuElementList = McTypeSafe.unmodifiableList(templateReportMenuElementList);
		this.reportMenuElementList = McTypeSafe.unmodifiableList(reportMenuList);
		this.relatedReportMenuElementList = McTypeSafe.unmodifiableList(relatedReportMenuElementList);
		this.lastUsedReportMenuElementList = McTypeSafe.unmodifiableList(lastUsedReportMenuElementList);
		assert invariant();
	}

	// **
	// Collect all report template ids from the reportMenuElementList
	// *
	private static MiSet<McRoeIdUtils.McReportTemplateId> collectReportTemplateIds(final MiList<McReportMenuElement> reportMenuElementList) {
		// Returns a new set on each call, and an empty set for an empty list. Folders add nothing
		// themselves but add their subtree's ids. Reports and RGL reports each add their template
		// id, and the set collapses repeats.
		final MiSet<McRoeIdUtils.McReportTemplateId> reportTemplateIds = McTypeSafe.createHashSet();
		for (final McReportMenuElement reportMenuElement : reportMenuElementList) {
			reportMenuElement.accept(new McReportMenu.MiReportsMenuElementVisitor<Void>() {

				@Override
				public Void visit(final McReportMenuFolder reportMenuFolder) {
					reportTemplateIds.addAll(collectReportTemplateIds(reportMenuFolder.getReportMenuElementList()));
					return null;
				}

				@Override
				public Void visit(final McReportMenuReport reportMenuReport) {
					reportTemplateIds.add(reportMenuReport.getReportTemplateId());
					return null;
				}

				@Override
				public Void visit(final McReportMenuRGLReport reportMenuRGLReport) {
					reportTemplateIds.add(reportMenuRGLReport.getReportTemplateId());
					return null;
				}
			});
		}
		return reportTemplateIds;
	}

	// **
	// Collect all report ids for the report template id in the reportMenuElementList
	// *
	private static MiSet<McRoeIdUtils.McReportId> collectReportIds(final McRoeIdUtils.McReportTemplateId reportTemplateId, final MiList<McReportMenuElement> reportMenuElementList) {
		// Only plain reports that have a defined report id and a matching template id contribute;
		// RGL reports are skipped. Example for template t1: list [report(t1,r1),
		// folder[report(t1,no id), report(t2,r2)]] yields {r1}.
		final MiSet<McRoeIdUtils.McReportId> reportIds = McTypeSafe.createHashSet();
		for (final McReportMenuElement reportMenuElement : reportMenuElementList) {
			reportMenuElement.accept(new McReportMenu.MiReportsMenuElementVisitor<Void>() {

				@Override
				public Void visit(final McReportMenuFolder reportMenuFolder) {
					reportIds.addAll(collectReportIds(reportTemplateId, reportMenuFolder.getReportMenuElementList()));
					return null;
				}

				@Override
				public Void visit(final McReportMenuReport reportMenuReport) {
					// The template comparison uses equalsTS; an undefined report id is skipped, so
					// get() is only called on a defined value.
					if (reportMenuReport.getReportId().isDefined() && reportMenuReport.getReportTemplateId().equalsTS(reportTemplateId)) {
						reportIds.add(reportMenuReport.getReportId().get());
					}
					return null;
				}

				@Override
				public Void visit(final McReportMenuRGLReport reportMenuRGLReport) {
					return null; // intentionally ignored
				}
			});
		}
		return reportIds;
	}

	// * -------------------------- reports from templates ------------------------- *

	// *
	// Returns report menu templates ids from the [[ All Sets ]]
	// *
	public MiSet<McRoeIdUtils.McReportTemplateId> getReportTemplateIdsFromMenuTemplateList() {
		// Rebuilds the set by a full traversal on every call; cache the result if it is used in a
		// loop.
		return collectReportTemplateIds(getTemplateReportMenuElementList());
	}

	// *
	// Returns report template ids from [[ All Reports ]].
	// *
	public MiSet<McRoeIdUtils.McReportTemplateId> getReportTemplateIdsFromReportMenuList() {
		return collectReportTemplateIds(getReportMenuElementList());
	}

	// *
	// Returns report ids from Report Menu [[ All Reports ]] for reportTemplateId.
	// *
	public MiSet<McRoeIdUtils.McReportId> getReportsIdsFromReports(final McRoeIdUtils.McReportTemplateId reportTemplateId) {
		// Searches the main report list only, including its folders.
		return collectReportIds(reportTemplateId, getReportMenuElementList());
	}

	// * -------------------------- last used reports ------------------------- *
	// *
	// Returns report template ids from [[ LastUsedReportItems on user ]].
	// *
	public MiSet<McRoeIdUtils.McReportTemplateId> getReportTemplateIdsFromLastUsedReportMenuList() {
		// The last-used list has no folders, so this walks a flat list.
		return collectReportTemplateIds(getLastUsedReportMenuElementList());
	}

	// *
	// Returns report ids from [[ LastUsedReportItems on user ]] for reportTemplateId.
	// *
	public MiSet<McRoeIdUtils.McReportId> getReportsIdsFromLastUsedReports(final McRoeIdUtils.McReportTemplateId reportTemplateId) {
		// Same filter as getReportsIdsFromReports, applied to the last-used list.
		return collectReportIds(reportTemplateId, getLastUsedReportMenuElementList());
	}

	// **
	// Return true if report template, and report id if given, exist in this report menu.
	// *
	public boolean contains(final McRoeIdUtils.McReportTemplateId reportTemplateId, final MiOpt<McRoeIdUtils.McReportId> reportId) {
		// Looks up the template id in the template and report lists only, not in the related or
		// last-used lists. Both sets are built on every call. Report ids are checked only against
		// the report list. Example: if t1 appears only in the template list, then contains(t1, r1)
		// is false, and contains(t1, no id) is true.
		final boolean reportTemplateIdFoundInTemplateReports = getReportTemplateIdsFromMenuTemplateList().containsTS(reportTemplateId);
		final boolean reportTemplateIdFoundInReports = getReportTemplateIdsFromReportMenuList().containsTS(reportTemplateId);
		// Both booleans are already computed, so the non-short-circuit | makes no difference to
		// what runs here.
		if (reportTemplateIdFoundInTemplateReports | reportTemplateIdFoundInReports) {
			if (reportId.isDefined()) {
				// The report id must belong to a plain report with this same template id; a
				// matching id under another template does not count.
				return getReportsIdsFromReports(reportTemplateId).containsTS(reportId.get());
			} else {
				return true;
			}
		} else
			return false;
	}

	// * ------------------------------- Getters ------------------------------ *

	// *
	// Returns template report menu elements.
	// *
	public final MiList<McReportMenuElement> getTemplateReportMenuElementList() {
		return this.templateReportMenuElementList;
	}

	// *
	// Returns report menu elements.
	// *
	public final MiList<McReportMenuElement> getReportMenuElementList() {
		return this.reportMenuElementList;
	}

	// *
	// Returns related report menu elements.
	// *
	public final MiList<McReportMenuElement> getRelatedReportMenuElementList() {
		return this.relatedReportMenuElementList;
	}

	/**
	 * Returns the unmodifiable view of the last-used list.
	 */
	public final MiList<McReportMenuElement> getLastUsedReportMenuElementList() {
		return this.lastUsedReportMenuElementList;
	}

	/**
	 * Depth-first search of the main report list in list order that returns the first match, or
	 * none. A report matches when its parent folder path equals reportMenuPath, its template
	 * equals the given template id, and its optional report id equals the given one. An RGL report
	 * matches on path and template only when no report id is given. A folder matches when its own
	 * path is given with no ids.
	 */
	public MiOpt<McReportMenuElement> getReportMenuElement(
			final McReportMenuPath reportMenuPath,
			final MiOpt<McRoeIdUtils.McReportTemplateId> reportTemplateId,
			final MiOpt<McRoeIdUtils.McReportId> reportId) {
		// The path passed with every top-level element; folder titles are appended to it while
		// descending.
		final McReportMenuPath rootReportMenuPath = new McReportMenuPath();
		// A local class, so the walk can recurse by name while capturing the method's three
		// parameters.
		class McReportMenuElementWalker {

			public MiOpt<McReportMenuElement> walkReportMenuElement(final McReportMenuPath currentReportMenuPath, final McReportMenuElement currentReportMenuElement) {
				return currentReportMenuElement.accept(new MiReportsMenuElementVisitor<MiOpt<McReportMenuElement>>() {

					@Override
					public MiOpt<McReportMenuElement> visit(final McReportMenuFolder reportMenuFolder) throws McReportMenuPath.McCannotConstructReportMenuPath {
						// A folder matches only when neither id is given. It matches at its own
						// path, its parent's path with its title appended, which is also the path
						// passed to its children. Example: a top level folder titled A holds a
						// report with template t1 and id r1. Path [A] with no ids returns the
						// folder, and path [A] with t1 and r1 returns the report.
						final boolean reportMenuFolderMatches = currentReportMenuPath.append(reportMenuFolder.getTitle()).equals(reportMenuPath) && !reportTemplateId.isDefined() && !reportId.isDefined();
						if (reportMenuFolderMatches) {
							return McOpt.opt(reportMenuFolder);
						}

						for (final McReportMenuElement reportMenuElement : reportMenuFolder.getReportMenuElementList()) {
							// Children receive the folder's path, the same value that was compared
							// in the folder test above.
							final MiOpt<McReportMenuElement> reportMenuElementFound = walkReportMenuElement(currentReportMenuPath.append(reportMenuFolder.getTitle()), reportMenuElement);
							if (reportMenuElementFound.isDefined()) {
								return reportMenuElementFound;
							}
						}
						return McOpt.none();
					}

					@Override
					public MiOpt<McReportMenuElement> visit(final McReportMenuReport reportMenuReport) {
						// The report id comparison is between two optionals, so an empty reportId
						// matches only a report without an id. For example, with template t1 and
						// no report id, report(t1,r1) is not returned but report(t1,no id) is.
						final boolean reportMenuFolderMatches = currentReportMenuPath.equals(reportMenuPath)
								&& reportTemplateId.mapElse(rti -> rti.equalsTS(reportMenuReport.getReportTemplateId()), false)
								&& reportId.equalsTS(reportMenuReport.getReportId());
						if (reportMenuFolderMatches) {
							return McOpt.opt(reportMenuReport);
						}
						return McOpt.none();
					}

					@Override
					public MiOpt<McReportMenuElement> visit(final McReportMenuRGLReport reportMenuRGLReport) {
						// A missing template id never matches, because mapElse falls back to
						// false.
						final boolean reportMenuRGLReportMatches = currentReportMenuPath.equals(reportMenuPath) && reportTemplateId.mapElse(rti -> rti.equalsTS(reportMenuRGLReport.getReportTemplateId()), false) && !reportId.isDefined();
						if (reportMenuRGLReportMatches) {
							return McOpt.opt(reportMenuRGLReport);
						}
						return McOpt.none();
					}

				});
			}
		}

		final McReportMenuElementWalker reportMenuElementWalker = new McReportMenuElementWalker();
		// Only the main report list is searched. Elements that exist only in the template, related
		// or last-used lists are never returned.
		for (final McReportMenuElement reportMenuElement : this.reportMenuElementList) {
			final MiOpt<McReportMenuElement> reportMenuElementFound = reportMenuElementWalker.walkReportMenuElement(rootReportMenuPath, reportMenuElement);
			if (reportMenuElementFound.isDefined()) {
				return reportMenuElementFound;
			}
		}
		return McOpt.none();
	}

	/**
	 * Combines all four lists, each hashed recursively through its folders, consistent with equals
	 * below.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.lastUsedReportMenuElementList == null ? 0 : this.lastUsedReportMenuElementList.hashCode());
		result = prime * result + (this.relatedReportMenuElementList == null ? 0 : this.relatedReportMenuElementList.hashCode());
		result = prime * result + (this.reportMenuElementList == null ? 0 : this.reportMenuElementList.hashCode());
		result = prime * result + (this.templateReportMenuElementList == null ? 0 : this.templateReportMenuElementList.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact-class test together with the final class means only another McReportMenu can
		// be equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McReportMenu other = (McReportMenu)obj;
		// Compares the lists in the same order as hashCode. List equality compares elements in
		// order, so the same elements in a different order are unequal.
		if (this.lastUsedReportMenuElementList == null) {
			if (other.lastUsedReportMenuElementList != null) {
				return false;
			}
		} else if (!this.lastUsedReportMenuElementList.equals(other.lastUsedReportMenuElementList)) {
			return false;
		}
		if (this.relatedReportMenuElementList == null) {
			if (other.relatedReportMenuElementList != null) {
				return false;
			}
		} else if (!this.relatedReportMenuElementList.equals(other.relatedReportMenuElementList)) {
			return false;
		}
		if (this.reportMenuElementList == null) {
			if (other.reportMenuElementList != null) {
				return false;
			}
		} else if (!this.reportMenuElementList.equals(other.reportMenuElementList)) {
			return false;
		}
		if (this.templateReportMenuElementList == null) {
			if (other.templateReportMenuElementList != null) {
				return false;
			}
		} else if (!this.templateReportMenuElementList.equals(other.templateReportMenuElementList)) {
			return false;
		}
		return true;
	}

}
