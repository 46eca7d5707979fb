/*
 * Event interface between the XMCPL walker and the tree builder: start and end events for the root
 * and each conditional arm, one event per setting, and getTree for the built tree.
 */
package com.zalralix.api.parsers.mcpl.internal;

import com.zalralix.util.MiKey;

public interface MiClientPreferenceVisitorHandler {
	public MiClientPreferenceTree getTree();

	// scope

	public void startMcplScope();

	public void endMcplScope();

	// settings

	public void setting(MiKey name, String defaultValue, String[] values, boolean open, boolean hidden);

	// conditional structure

	public void startIf(String condition, boolean _default);

	public void endIf();

	public void startElseIf(String condition, boolean _default);

	public void endElseIf();

	public void startElse();

	public void endElse();

}
