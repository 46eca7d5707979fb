/*
 * Declares the message-reporting calls a container offers at four severities: notification,
 * warning, error and fatal. Each severity accepts its message as MiMsg, MiText or a plain String.
 * The MiMsg form also has an overload that takes MiParameters.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

public interface MiContainerChecker
{

	void notification(MiMsg m, MiParameters parameters) throws Exception;

	void notification(MiMsg m) throws Exception;

	void notification(MiText m) throws Exception;

	void notification(String s) throws Exception;

	void warning(MiMsg m, MiParameters parameters) throws Exception;

	void warning(MiMsg m) throws Exception;

	void warning(MiText m) throws Exception;

	void warning(String s) throws Exception;

	void error(MiMsg m, MiParameters parameters) throws Exception;

	void error(MiMsg m) throws Exception;

	void error(MiText m) throws Exception;

	void error(String s) throws Exception;

	/**
	 * Only the fatal overloads take trailing Object varargs, and two of them put a showContext
	 * flag ahead of the parameters.
	 */
	void fatal(MiMsg m, MiParameters parameters, Object...args) throws Exception;

	void fatal(MiMsg m, MiParameters parameters) throws Exception;

	void fatal(MiMsg m, Object...args) throws Exception;

	void fatal(MiMsg m, boolean showContext, MiParameters parameters, Object...args) throws Exception;

	void fatal(MiMsg m, boolean showContext, MiParameters parameters) throws Exception;

	/**
	 * The MiText and String fatal forms take varargs but have no MiParameters overload.
	 */
	void fatal(MiText m, Object...args) throws Exception;

	void fatal(String s, Object...args) throws Exception;

}
