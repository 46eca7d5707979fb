/*
 * Holds an ordered list of menu folder names as an unmodifiable copy that is validated when it is
 * built. The list constructor copies its input and asserts that no element is null. It then checks
 * each element against the server length limit and for control characters, turning any failure
 * into McCannotConstructReportMenuPath. append never changes the receiver: it builds a new path
 * from a copy plus one folder, and that copy passes the same checks. Equality and hash use only
 * the list.
 */
package com.zalralix.api.roe.getlist;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.api.roe.utils.McRoeCheckUtils;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McReportMenuPath extends McRoeBase {

	public static final class McCannotConstructReportMenuPath extends Exception {

		private static final long serialVersionUID = 4309042756853976942L;

		public McCannotConstructReportMenuPath(final String message) {
			super(message);
		}

		public McCannotConstructReportMenuPath(final Throwable t) {
			super(t);
		}

	}

	private final MiList<String> pathList;

	private static void check(final MiList<String> pathList) {
		for (final String path : pathList) {
			McRoeCheckUtils.assertServerLimited(path, "report menu path list element");
			// Tabs are stripped before this check so that they pass it; for example "a\tb" is
			// checked as "ab".
			McRoeCheckUtils.assertNoISOControlCharacters(path.replaceAll("[\t]", ""), "report menu path list element");
		}
	}

	private boolean invariant() {
		McAssert.assertNotNull(pathList);
		McAssert.assertTrue(McAssert.checkIsAllNotNull(pathList), "Null report menu path list elements not allowed");
		return true;
	}

	public McReportMenuPath() {
		// An empty path has no elements to check, so this constructor cannot fail.
		this.pathList = McTypeSafe.emptyList();
		assert invariant();
	}

	public McReportMenuPath(final MiList<String> pathList) throws McCannotConstructReportMenuPath {
		// The stored view is a copy and cannot be modified through this class. The checks below
		// run on that copy.
		this.pathList = McTypeSafe.unmodifiableList(McTypeSafe.createArrayList(pathList));
		assert invariant();
		try {
			check(this.pathList);
		} catch(final Throwable t) {
			// Any failure, runtime errors included, becomes the checked exception, and only its
			// message is kept.
			throw new McCannotConstructReportMenuPath(t.getMessage());
		}
	}

	/**
	 * Copies the current folders and adds one, then the new instance's constructor validates the
	 * whole list again.
	 */
	public McReportMenuPath append(final String folder) throws McCannotConstructReportMenuPath {
		final MiList<String> newFolderList = McTypeSafe.createArrayList(this.pathList);
		newFolderList.add(folder);
		return new McReportMenuPath(newFolderList);
	}

	public MiList<String> getPathList() {
		return pathList;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.pathList == null ? 0 : this.pathList.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		final McReportMenuPath other = (McReportMenuPath)obj;
		if(this.pathList == null) {
			if(other.pathList != null)
				return false;
		} else if(!this.pathList.equals(other.pathList))
			return false;
		return true;
	}

}
