/*
 * Declares progress reporting. start opens a run and returns its MiProperties, step advances the
 * run, end closes it, and getProperties reads the current state. MiProperties exposes the message,
 * the position and total, sub-position and sub-total, the next positions, and a decimal position.
 * Its setters return MiProperties, so calls can be chained.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiParameters;
import com.zalralix.util.MiText;

public interface MiContainerProgresser
{

	/**
	 * Some start overloads take a totalSteps count and some do not; any of them may also carry
	 * MiParameters.
	 */
	public MiProperties start(MiText m, int totalSteps) throws Exception;

	public MiProperties start(String m, int totalSteps) throws Exception;

	public MiProperties start(MiText m) throws Exception;

	public MiProperties start(String m) throws Exception;

	public MiProperties start(MiText m, MiParameters parameters) throws Exception;

	public MiProperties start(MiText m, int totalSteps, MiParameters parameters) throws Exception;

	void step(MiText m) throws Exception;

	void step(String m) throws Exception;

	/**
	 * A step can be described by text, by parameters, or by an MiProperties incident.
	 */
	void step(MiProperties incident) throws Exception;

	void step() throws Exception;

	void step(MiText m, MiParameters parameters) throws Exception;

	void step(String m, MiParameters parameters) throws Exception;

	void step(MiParameters parameters) throws Exception;

	void step(MiProperties incident, MiParameters parameters) throws Exception;

	/**
	 * All five subStep overloads are deprecated; step and its overloads remain the current way to
	 * advance.
	 */
	@Deprecated
	void subStep(int steps) throws Exception;

	@Deprecated
	void subStep(String m, int steps) throws Exception;

	@Deprecated
	void subStep(MiText m, int steps) throws Exception;

	@Deprecated
	void subStep(MiProperties incident, MiParameters parameters) throws Exception;

	@Deprecated
	void subStep(MiProperties incident) throws Exception;

	void end() throws Exception;

	void end(MiParameters parameters) throws Exception;

	MiProperties getProperties();

	public interface MiProperties
	{
		MiText getMessage();

		int getPos();

		int getTotalSteps();

		int getSubPos();

		int getSubTotalSteps();

		boolean isHidden();

		/**
		 * getDefaultStepSize, getNextPos and getSubNextPos read the next-step values of the
		 * integer position model.
		 */
		int getDefaultStepSize();

		int getNextPos();

		int getSubNextPos();

		/**
		 * The position is exposed as a double here, and setPct also takes a double, beside the
		 * integer position and total.
		 */
		double getDecimalPos();

		MiProperties setDescription(MiText str);

		MiProperties setDescription(String str);

		MiProperties setPosition(int pos);

		MiProperties setTotalSteps(int total);

		MiProperties setPct(double pct);
	}

}
