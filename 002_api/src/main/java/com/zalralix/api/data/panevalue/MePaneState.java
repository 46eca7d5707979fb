/*
 * Lists the three pane states, each exposing a lowercase label through asUserString for
 * user-facing text.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.util.errorhandling.MiUserTag;

public enum MePaneState implements MiUserTag {
	EMPTY("empty"),
	INIT("init"),
	EXIST("exist");

	private String name;

	private MePaneState(String name) {
		this.name = name;
	}

	@Override
	public String asUserString() {
		return name;
	}

}
