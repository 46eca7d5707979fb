/*
 * Walks a shared list of container events one index at a time, forward or backward within a fixed
 * first..last range, and derives narrower lists from its position. Every list made from one McBase
 * shares that base's event list. Each list keeps its own current index, a scope index that moves
 * on every step and that dec moves back, and flags for skipping, the first-top check and errors.
 * Callback lists cover the events before the scope index and walk backward; spawn lists cover
 * those after it and walk forward.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.MiContainerEvents;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McContainerList implements  MiContainerList, MiContainerList.MiBase {

	// Calculate the index for the first container
	private static int getFirst(final McContainerList bl, final boolean isInc) {
		// A backward list starts its range at 0; a forward one starts just past the parent's scope
		// index, so scope 2 gives first 3.
		return isInc ? 0 : bl.scopeIndex + 1;
	}

	private static int getLast(final McContainerList bl, final boolean isInc) {
		// With parent range 0..4 and scope 2, a callback list covers 0..1 and a spawn list covers
		// 3..4.
		return isInc ? bl.scopeIndex - 1 : bl.last;
	}

	private final McBase baseContainerList;
	private final int inc;
	private final int first;
	private final int last;
	/**
	 * One step outside the range on the side the walk starts from, so the first inc lands on the
	 * first element: -1 for a forward list over 0..n, last + 1 for a backward one.
	 */
	private final int initIndex;
	private boolean firstTop;
	private boolean isSkipped;
	private int currentIndex;
	private int scopeIndex;
	private boolean hasError;

	private McContainerList(final McBase baseContainerList, final boolean isInc, final int aFirst, final int aLast) {
		this.baseContainerList = baseContainerList;
		first = aFirst;
		last = aLast;
		if ( isInc ) {
			inc = -1;
			initIndex = last + 1;
		} else {
			inc = 1;
			initIndex = first - 1;
		}
		firstTop = true;
		isSkipped = false;
		currentIndex = initIndex;
		scopeIndex = initIndex;
	}

	private McContainerList() {
		this(new McBase());
	}

	private McContainerList(final McContainerList aBaseContainerList, final boolean isInc) {
		this(aBaseContainerList.baseContainerList, isInc, getFirst(aBaseContainerList, isInc), getLast(aBaseContainerList, isInc));
	}

	private  McContainerList(final McBase aBaseContainerList, final boolean isInc) {
		// An empty event list gives last = -1, so no index is ever in range and the list is done
		// from the start.
		this(aBaseContainerList, isInc, 0, aBaseContainerList.getContainerEvents().size() - 1);
	}

	private McContainerList(final McBase aBaseContainerList) {
		this(aBaseContainerList, false);
	}

	private McContainerList(final MiList<MiContainerEvents> containerEvents) {
		this(new McBase(containerEvents), false);
	}

	private McContainerList(final McContainerList containerList, final boolean isInc, final boolean doSeed) {
		this(containerList.baseContainerList, isInc, containerList.first, containerList.last);
		// With doSeed the copy restarts at initIndex; without it, it continues from the source's
		// positions. In both cases firstTop, isSkipped and hasError start fresh.
		if (!doSeed) {
			currentIndex = containerList.currentIndex;
			scopeIndex = containerList.scopeIndex;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append("McContainerList [  \n")
			.append("first=").append(first)
			.append(", \nlast=").append(last)
			.append(", \ninc=").append(inc)
			.append(", \nfirstTop=").append(firstTop)
			.append(", \ncurrentIndex=").append(currentIndex)
			.append(", \nstackIndex=").append(scopeIndex)
			.append(", \ninitIndex=").append(initIndex)
			.append(", \nhasError=").append(hasError)
			.append("]")
			.toString();
	}

	private boolean isIndexInList(final int index) {
		return (first <= index) && (index <= last);
	}

	@Override public boolean isDone() {
		// Also true before the first inc, since initIndex lies outside the range.
		boolean isUndone = isIndexInList(currentIndex);
		return !isUndone;
	}

	// Returns true if the next index exists in the list.
	// Check the current position and increment if positioned correctly.
	// We increment regardless of the position until the current position is no longer pointing to the list.
	private boolean incCurrentIndex() {
		final boolean okCurrent = isIndexInList(currentIndex);
		final int nextIndex = currentIndex + inc;
		final boolean okNext = isIndexInList(nextIndex);
		// currentIndex stops exactly one step past the end: for range 0..2 forward it goes -1, 0,
		// 1, 2, 3, then stays at 3, and the move to 3 returns false.
		final boolean doInc = okCurrent || okNext;
		if ( doInc ) {
			currentIndex = nextIndex;
		}
		// Unlike currentIndex, the scope index moves on every call, even after the range is used
		// up; only dec moves it back.
		scopeIndex += inc;
		return okNext;
	}

	private boolean decStackIndex() {
		scopeIndex -= inc;
		return isIndexInList(scopeIndex);
	}

	@Override public boolean isFirstTop(final boolean setFalse) {
		// Reports true until a call with setFalse true; later calls then see false.
		final boolean result = firstTop;
		if ( setFalse ) {
			firstTop = false;
		}
		return result;
	}

	@Override public MiOpt<MiContainerEvents> inc() {
		if ( incCurrentIndex() ) {
			return getCurrentElement();
		}
		return McOpt.none();
	}

	@Override public void dec() {
		decStackIndex();
	}

	@Override public boolean isSkipped() {
		return isSkipped;
	}

	@Override public void skip() {
		isSkipped = true;
		while ( incCurrentIndex() ) { // skip the current stack segment and
			// Each successful step is paired with a dec, and the last dec undoes the failed step.
			// scopeIndex therefore ends where it started, while currentIndex ends past the range,
			// so isDone turns true.
			decStackIndex();
		}
		// any segments added while this
		decStackIndex(); // stack segment is unwound
	}

	@Override public MiContainerList createCallbackList() {
		return new McContainerList(this, true);
	}

	@Override public MiContainerList createSpawnList() {
		return new McContainerList(this, false);
	}

	@Override public MiContainerList createSeedList() {
		return new McContainerList(this, false, true);
	}

	@Override public MiContainerList cloneList() {
		// inc < 0 keeps a backward list backward.
		return new McContainerList(this, inc < 0, false);
	}

	// /////////////
	// Static methods
	// /////////////////
	public static MiContainerList.MiBase create(final MiList<MiContainerEvents> containerEvents) {
		return new McContainerList(containerEvents);
	}

	public static MiContainerList empty() {
		return new McContainerList();
	}


	// /////////////
	// Private
	// /////////////////
	private MiOpt<MiContainerEvents> getCurrentElement() {
		final int index = currentIndex;
		if ( isIndexInList(index) ) {
			return McOpt.opt(getContainerEvents().get(index));
		}
		return McOpt.none();
	}

	private MiList<MiContainerEvents> getContainerEvents() {
		return baseContainerList.getContainerEvents();
	}

	@Override public boolean hasError() {
		return hasError;
	}

	@Override public void updateError(final boolean aHasError) {
		// Once an error is recorded, it stays set for this list.
		hasError = hasError || aHasError;
	}

	/**
	 * Owns the event list shared by every McContainerList built from it. As a MiBase it reports no
	 * error, not done and no first-top, and the lists it creates span the whole event list.
	 */
	private static final class McBase implements MiContainerList.MiBase {

		private final MiList<MiContainerEvents> containers;

		private McBase() {
			this(McTypeSafe.createArrayList());
		}

		private McBase(final MiList<MiContainerEvents> containerList) {
			containers = containerList;
		}

		@Override
		public String toString() {
			return new StringBuilder()
				.append("McContainerList [")
				.append("containers=").append(containers)
				.append("]")
				.toString();
		}

		@Override public MiContainerList createCallbackList() {
			return new McContainerList(this, true);
		}

		@Override public MiContainerList createSpawnList() {
			return new McContainerList(this, false);
		}

		@Override public MiContainerList createSeedList() {
			return cloneList();
		}

		@Override public MiContainerList cloneList() {
			return new McContainerList(this);
		}

		private MiList<MiContainerEvents> getContainerEvents() {
			return containers;
		}

		@Override public boolean hasError() {
			return false;
		}

		@Override public void updateError(final boolean hasError) {
			// do nothing
		}

		@Override public boolean isFirstTop(final boolean setFalse) {
			return false;
		}

		@Override public boolean isDone() {
			return false;
		}
	}



}
