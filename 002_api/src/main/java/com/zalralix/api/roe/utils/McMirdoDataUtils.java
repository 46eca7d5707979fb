package com.zalralix.api.roe.utils;

import com.zalralix.api.roe.run.McMirdoData;
import com.zalralix.util.McKey;

/**
 * Help functions and constants for use when dealing with Mirdo data.
 *
 */
public final class McMirdoDataUtils {
	private McMirdoDataUtils() {}

	/**
	 * Helper function that checks if the PreviewNoCursorData is shaped as expected.
	 *
	 */
	public static boolean isMirdoDataPreviewNoCursorDataShaped(McMirdoData mirdoData) {
		//checking that MainCursorData has the right shape
		if (!(mirdoData.getCursorData().isDefined() &&
				mirdoData.getCursorData().get().getCursorId().equalsTS(McKey.key("main")) &&
				mirdoData.getCursorData().get().getRowList().size() == 1 &&
				mirdoData.getCursorData().get().getCursorIds().size() == 2 &&
				mirdoData.getCursorData().get().getRowList().get(0).getCursorDataList().size() == 1 &&
				mirdoData.getCursorData().get().getRowList().get(0).getCursorDataList().get(0).getCursorId().equalsTS(McKey.key("c0")) &&
				mirdoData.getCursorData().get().getRowList().get(0).getCursorDataList().get(0).getRowList().size() == 0 &&
				mirdoData.getCursorData().get().getRowList().get(0).getCursorDataList().get(0).getCursorIds().size() == 1)) {
			// Expected shape: cursor data "main" with one row and two cursor ids; that row holds
			// one cursor data "c0" with no rows and one cursor id. The && chain short-circuits, so
			// get() and index 0 run only after the preceding checks pass.
			return false;
		}
		return true;
	}
}
