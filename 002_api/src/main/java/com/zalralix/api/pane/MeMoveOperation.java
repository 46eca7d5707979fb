/*
 * Where a move places an item relative to another; NONE is the empty optional.
 */
package com.zalralix.api.pane;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public enum MeMoveOperation {
	MOVE_BEFORE, MOVE_AFTER, MOVE_INTO;

	public static final MiOpt<MeMoveOperation> NONE = McOpt.<MeMoveOperation> none();
}
