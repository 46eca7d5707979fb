/*
 * Provides a checker on which every fatal, error, warning and notification overload does nothing
 * and never throws. It is shared as one package-visible instance, so code in this package can hand
 * it to callers that need a checker but should not report anything.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerChecker;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

public final class McContainerRunnerNopDirecter implements MiContainerChecker {

	/**
	 * Stateless, so one instance can be shared by every caller in the package.
	 */
	static final MiContainerChecker NOP = new McContainerRunnerNopDirecter();

	/**
	 * Private so that NOP stays the only instance.
	 */
	private McContainerRunnerNopDirecter() {
		// Empty constructor
	}

	/**
	 * Ignores the message, parameters and info objects, so a fatal report through this checker
	 * neither logs nor stops the caller.
	 */
	@Override
	public void fatal(MiMsg message, MiParameters parameters, Object... infoObjects) throws Exception {
		// nop
	}

	@Override
	public void fatal(MiMsg message, Object... infoObjects) throws Exception {
		// nop
	}

	@Override
	public void fatal(MiMsg message, MiParameters parameters) throws Exception {
		// nop
	}

	@Override
	public void fatal(MiText message, Object... infoObjects) throws Exception {
		// nop
	}

	@Override
	public void fatal(String message, Object... infoObjects) throws Exception {
		// nop
	}

	@Override
	public void fatal(MiMsg message, boolean logStackTrace, MiParameters parameters, Object... infoObjects) throws Exception {
		// nop
	}

	@Override
	public void fatal(MiMsg message, boolean logStackTrace, MiParameters parameters) throws Exception {
		// nop

	}

	/**
	 * Like the fatal overloads, the error, warning and notification overloads below drop their
	 * arguments and return normally.
	 */
	@Override
	public void error(MiMsg message, MiParameters parameters) throws Exception {
		// nop

	}

	@Override
	public void error(MiText message) throws Exception {
		// nop

	}

	@Override
	public void error(MiMsg message) throws Exception {
		// nop

	}

	@Override
	public void error(String message) throws Exception {
		// nop

	}

	@Override
	public void warning(MiMsg message, MiParameters parameters) throws Exception {
		// nop

	}

	@Override
	public void warning(MiText message) throws Exception {
		// nop

	}

	@Override
	public void warning(MiMsg message) throws Exception {
		// nop

	}

	@Override
	public void warning(String message) throws Exception {
		// nop

	}

	@Override
	public void notification(MiText message) throws Exception {
		// nop

	}

	@Override
	public void notification(MiMsg message, MiParameters parameters) throws Exception {
		// nop

	}

	@Override
	public void notification(MiMsg message) throws Exception {
		// nop

	}

	@Override
	public void notification(String message) throws Exception {
		// nop

	}

}
