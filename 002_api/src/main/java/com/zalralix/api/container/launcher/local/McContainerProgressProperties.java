/*
 * Keeps the state of a progress meter: a main step count, plus an optional sub step count within
 * each main step, turned into fractions and percentages. Setters only write pending values to a
 * McBuilder. build runs McBuilder.update to derive the decimals and percentages, then commits them
 * to data, subData and message, which the getters read. resetInput loads the pending input back
 * from the committed state and clears the change flags, so each round of changes starts from what
 * was last built.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

final class McContainerProgressProperties implements MiContainerProgresser.MiProperties {

	static final class McData {

		private static final int DEFAULT_STEP = 1;

		private int currentPos;
		private int endPos;
		private double pctPos;
		private double decimalPos;
		private double decimalStep;
		private int defaultStep;

		@Override
		public String toString() {
			return new StringBuilder()
				.append("McData [")
				.append("currentPos=").append(currentPos)
				.append(", endPos=").append(endPos)
				.append(", pctPos=").append(pctPos)
				.append(", decimalPos=").append(decimalPos)
				.append(", decimalStep=").append(decimalStep)
				.append("]")
				.toString();
		}

		private McData() {
			clear();
		}

		/**
		 * defaultStep is not copied; only clear sets it, always to DEFAULT_STEP.
		 */
		void copy(final McData data) {
			currentPos = data.currentPos;
			endPos = data.endPos;
			pctPos = data.pctPos;
			decimalPos = data.decimalPos;
			decimalStep = data.decimalStep;
		}

		void clear() {
			defaultStep = DEFAULT_STEP;
			currentPos = 0;
			// An endPos of -1 marks an unset total, which getDecimal turns into 0.
			endPos = -1;
			pctPos = 0;
			decimalPos = 0;
			decimalStep = 0;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append("McProgressProperties [")
			.append("hide=").append(hide)
			.append(", data=").append(data)
			.append(", subData=").append(subData)
			.append(", message=").append(message)
			.append(", builder=").append(builder)
			.append("]")
			.toString();
	}

	/**
	 * Every constructor sets this to false through builder.clear. update sets it to true when the
	 * meter changed but its rounded percentage did not rise.
	 */
	private boolean hide = true;
	private final McData data = new McData();
	private final McData subData = new McData();
	private MiText message;

	private final class McBuilder {

		@Override
		public String toString() {
			return new StringBuilder()
				.append("McBuilder [")
				.append("input=").append(input)
				.append(", subInput=").append(subInput)
				.append(", pctUpdate=").append(pctUpdate)
				.append(", isMeterChanged=").append(isMeterChanged)
				.append(", isPosChanged=").append(isPosChanged)
				.append("]")
				.toString();
		}

		private final McData input = new McData();
		private final McData subInput = new McData();
		private MiText msg;
		private boolean pctUpdate;
		private boolean isMeterChanged;
		private boolean isPosChanged;

		private void update() {
			// Compared against the committed percentage, not the pending one.
			final int previousPct = getPct(data.pctPos);
			input.decimalStep = getDecimal(McData.DEFAULT_STEP, input.endPos);
			// A sub step is a share of one main step, so its own fraction is scaled by
			// input.decimalStep.
			subInput.decimalStep = getDecimal(McData.DEFAULT_STEP, subInput.endPos) * input.decimalStep;
			subInput.decimalPos = getDecimal(subInput.currentPos, subInput.endPos) * input.decimalStep;
			subInput.pctPos = getPercentage(subInput.decimalPos);
			if ( pctUpdate ) {
				// On the percentage path, decimalPos follows only when the rounded value differs
				// from the committed one, and positions are left alone.
				if ( previousPct != getPct(input.pctPos) ) {
					input.decimalPos = input.pctPos / 100;
				}
			} else {
				// With 4 main steps at position 1 and sub position 1 of 2: decimalStep is 0.25 and
				// the sub position is 0.5 * 0.25 = 0.125. That gives 0.375, or 37.5 %, which
				// getPct rounds to 38.
				input.decimalPos = getDecimal(input.currentPos, input.endPos) + subInput.decimalPos;
				input.pctPos = getPercentage(input.decimalPos);
			}
			final int newPct = getPct(input.pctPos);
			// A change that leaves the rounded value at, say, 38 → 38 marks the update hidden.
			if ( isMeterChanged && (previousPct >= newPct) ) {
				hide = true;
			}
		}

		private void clearSub() {
			subInput.clear();
		}

		private void clear() {
			input.clear();
			hide = false;
			msg = McText.empty();
			clearSub();
			pctUpdate = false;
			isMeterChanged = false;
			isPosChanged = false;
		}

		public void setPos(final int pos) {
			// The flags accumulate with |= until build or resetInput clears them.
			isPosChanged |= (pos != input.currentPos);
			isMeterChanged |= isPosChanged;
			input.currentPos = pos;
			// Moving the main position resets all sub input, including its total, so
			// setTotalSubSteps has to come after setPos.
			clearSub();
		}

		public void setSubPos(final int aSubPos) {
			isPosChanged |= (aSubPos != subInput.currentPos);
			isMeterChanged |= isPosChanged;
			subInput.currentPos = aSubPos;
		}

		public void setPct(final double pct) {
			isPosChanged |= (pct != input.pctPos);
			isMeterChanged |= isPosChanged;
			input.pctPos = pct;
			pctUpdate = true;
		}

		public void setTotalSubSteps(final int aTotalSubStep) {
			// A changed total affects the meter but does not count as a position change.
			isMeterChanged |= (aTotalSubStep != subInput.endPos);
			subInput.endPos = aTotalSubStep;
		}

		public void setTotalSteps(final int aTotalStep) {
			isMeterChanged |= (aTotalStep != input.endPos);
			input.endPos = aTotalStep;
		}

		public void setDescription(final MiText aMsg) {
			msg = aMsg;
		}
	}

	private final McBuilder builder = new McBuilder();

	public void resetInput() {
		builder.input.copy(data);
		builder.subInput.copy(subData);
		builder.msg = message;
		hide = false;
		builder.pctUpdate = false;
		builder.isMeterChanged = false;
		builder.isPosChanged = false;
	}

	/**
	 * Commits without running update. copyBuilder also copies aBuilder's input into this object's
	 * own builder, which matters when aBuilder belongs to another instance.
	 */
	private void build(final McBuilder aBuilder, final boolean copyBuilder) {
		data.copy(aBuilder.input);
		subData.copy(aBuilder.subInput);
		message = aBuilder.msg;
		if ( copyBuilder ) {
			builder.input.copy(aBuilder.input);
			builder.subInput.copy(aBuilder.subInput);
			builder.msg = aBuilder.msg;
		}
		aBuilder.pctUpdate = false;
		aBuilder.isMeterChanged = false;
		aBuilder.isPosChanged = false;
	}

	McContainerProgressProperties build() {
		return build(this);
	}

	McContainerProgressProperties build(final McContainerProgressProperties properties) {
		// Runs update on the given object's builder, commits those values into this object, and
		// returns the given object.
		properties.builder.update();
		build(properties.builder, true);
		return properties;
	}

	public void clear() {
		builder.clear();
		// Commits without update, so the derived values stay at their cleared zeros.
		build(builder, false);
	}

	McContainerProgressProperties() {
		clear();
	}

	McContainerProgressProperties(final int aTotalStep, final MiText aMsg) {
		init(McOpt.opt(aTotalStep), McOpt.opt(aMsg));
	}

	McContainerProgressProperties(final int aTotalStep) {
		init(McOpt.opt(aTotalStep), McOpt.none());
	}

	McContainerProgressProperties(final MiText aMsg) {
		init(McOpt.none(), McOpt.opt(aMsg));
	}

	private void init(final MiOpt<Integer> aTotalStep, final MiOpt<MiText> aMsg) {
		builder.clear();
		setDescription(aMsg);
		setTotalSteps(aTotalStep);
		// The total and message are committed underived; decimals appear on the first build.
		build(builder, false);
	}

	/**
	 * A negative total yields 0 and a zero total counts as complete, yielding 1; otherwise 3 of 10
	 * gives 0.3.
	 */
	private static double getDecimal(final int count, final int total) {
		if ( total < 0 ) {
			return 0D;
		}
		if ( total == 0 ) {
			return 1D;
		}
		final double decimal = ((double)count) / total;
		return decimal;
	}

	private static double getPercentage(final double decimal) {
		final double pct = decimal * 100D;
		return pct;
	}

	private static int getPct(final double pct) {
		// Math.round rounds halves up, so 37.5 becomes 38.
		return (int)Math.round(pct);
	}

	@Override public int getDefaultStepSize() {
		// Always 1, since defaultStep is only ever set to DEFAULT_STEP.
		return data.defaultStep;
	}

	@Override public int getPos() {
		return data.currentPos;
	}

	@Override public int getSubPos() {
		return subData.currentPos;
	}

	@Override public int getTotalSteps() {
		return data.endPos;
	}

	@Override public int getSubTotalSteps() {
		return subData.endPos;
	}

	@Override public MiText getMessage() {
		return message;
	}

	public int getPct() {
		return getPct(data.pctPos);
	}

	public int getSubPct() {
		return getPct(subData.pctPos);
	}

	@Override public double getDecimalPos() {
		return data.decimalPos;
	}

	public double getSubDecimalPos() {
		return subData.decimalPos;
	}

	public double getDecimalStep() {
		return data.decimalStep;
	}

	public double getSubDecimalStep() {
		return subData.decimalStep;
	}

	@Override public int getNextPos() {
		return getPos() + getDefaultStepSize();
	}

	@Override public int getSubNextPos() {
		return getSubPos() + getDefaultStepSize();
	}

	@Override public boolean isHidden() {
		return hide;
	}

	@Override public MiContainerProgresser.MiProperties setPct(final double pct) {
		builder.setPct(pct);
		return this;
	}

	@Override public MiContainerProgresser.MiProperties setPosition(final int pos) {
		builder.setPos(pos);
		return this;
	}

	public void setSubPosition(final int aSubStep) {
		builder.setSubPos(aSubStep);
	}

	public void setTotalSubSteps(final int aTotalSubStep) {
		builder.setTotalSubSteps(aTotalSubStep);
	}

	@Override
	public MiContainerProgresser.MiProperties setTotalSteps(final int aTotalStep) {
		builder.setTotalSteps(aTotalStep);
		return this;
	}

	public MiContainerProgresser.MiProperties setTotalSteps(final MiOpt<Integer> aTotalStep) {
		// An absent total leaves the pending total unchanged.
		if ( aTotalStep.isDefined() ) {
			builder.setTotalSteps(aTotalStep.get());
		}
		return this;
	}

	public MiContainerProgresser.MiProperties setDescription(final MiOpt<MiText> aMsg) {
		if ( aMsg.isDefined() ) {
			builder.setDescription(aMsg.get());
		}
		return this;
	}

	@Override
	public MiContainerProgresser.MiProperties setDescription(final MiText aMsg) {
		builder.setDescription(aMsg);
		return this;
	}

	@Override
	public MiContainerProgresser.MiProperties setDescription(final String aMsg) {
		builder.setDescription(McText.text(aMsg));
		return this;
	}

	public boolean isPosChanged() {
		// Reads the pending flag, so it reports changes made since the last build or resetInput.
		return builder.isPosChanged;
	}
}
