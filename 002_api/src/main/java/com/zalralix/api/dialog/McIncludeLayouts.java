/*
 * Holders for layouts included by a dialog, each split into an implicit group and an explicit
 * group. McMap stores layouts keyed by layout name, and McNameSet stores only the names. Bulk
 * calls copy both groups of another holder into the matching groups here. McMap.getAll merges both
 * groups into a new map that callers may change freely, while the group getters return the live
 * fields.
 */
package com.zalralix.api.dialog;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiSet;

public final class McIncludeLayouts {

	public static class McMap implements MiIncludeLayouts.MiNameMap {

		private static final long serialVersionUID = 1L;

		/**
		 * Package-private and not final, so code in this package can read or replace the maps
		 * directly.
		 */
		MiLayoutMap implicitIncludedLayouts = new McLayoutMap();
		MiLayoutMap explicitIncludedLayouts = new McLayoutMap();

		@Override
		public void putAll(MiIncludeLayouts.MiNameMap maps) {
			// Each group is copied into its own counterpart; implicits never land among explicits
			// or the reverse.
			putAllImplicit(maps.getImplicits());
			putAllExplicit(maps.getExplicits());
		}

		@Override
		public void putImplicit(MiLayoutName layoutName, MiDialogLayout layout) {
			implicitIncludedLayouts.putTS(layoutName, layout);
		}

		@Override
		public void putAllImplicit(MiLayoutMap layouts) {
			implicitIncludedLayouts.assignAll(layouts);
		}

		@Override
		public MiLayoutMap getImplicits() {
			// Returns the live map, so changes made by the caller show up in this holder.
			return implicitIncludedLayouts;
		}

		@Override
		public void putExplicit(MiLayoutName layoutName, MiDialogLayout layout) {
			explicitIncludedLayouts.putTS(layoutName, layout);
		}

		@Override
		public MiLayoutMap getExplicits() {
			return explicitIncludedLayouts;
		}

		@Override
		public void putAllExplicit(MiLayoutMap layouts) {
			explicitIncludedLayouts.assignAll(layouts);
		}

		@Override
		public MiLayoutMap getAll() {
			// Builds a new map on every call, copying explicits first and then implicits, so
			// changes to the result leave both groups unchanged.
			final MiLayoutMap layoutMap = new McLayoutMap();
			layoutMap.putAll(getExplicits());
			layoutMap.putAll(getImplicits());
			return layoutMap;
		}

		@Override
		public MiCollection<MiDialogLayout> getAllValues() {
			// Values come from a freshly merged map, so each call does the full merge again.
			return getAll().valuesTS();
		}

	}

	public static class McNameSet implements MiIncludeLayouts.MiNameSet {

		private static final long serialVersionUID = 1L;

		/**
		 * Hash sets, so adding a name that is already present leaves the set unchanged.
		 */
		MiSet<MiLayoutName> implicitIncludedLayouts = McTypeSafe.createHashSet();
		MiSet<MiLayoutName> explicitIncludedLayouts = McTypeSafe.createHashSet();

		@Override
		public void addAll(MiIncludeLayouts.MiNameSet maps) {
			addAllImplicit(maps.getImplicits());
			addAllExplicit(maps.getExplicits());
		}

		@Override
		public void addImplicit(MiLayoutName layoutName) {
			implicitIncludedLayouts.add(layoutName);
		}

		@Override
		public void addAllImplicit(MiCollection<MiLayoutName> layoutNames) {
			implicitIncludedLayouts.addAll(layoutNames);
		}

		@Override
		public MiSet<MiLayoutName> getImplicits() {
			// Returns the live set; adding to it changes this holder.
			return implicitIncludedLayouts;
		}

		@Override
		public void addExplicit(MiLayoutName layoutName) {
			explicitIncludedLayouts.add(layoutName);
		}

		@Override
		public MiSet<MiLayoutName> getExplicits() {
			return explicitIncludedLayouts;
		}

		@Override
		public void addAllExplicit(MiCollection<MiLayoutName> layoutNames) {
			explicitIncludedLayouts.addAll(layoutNames);
		}

	}

}
