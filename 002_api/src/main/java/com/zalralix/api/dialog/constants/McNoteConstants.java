/*
 * Holds the key naming the notes dialog and the keys of its fields: the note number, the no-wrap
 * variable and the entered-value variable.
 */
package com.zalralix.api.dialog.constants;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McNoteConstants {

	private McNoteConstants() {
		// Constants class; prevent instantiation
	}

	public static final MiKey DIALOGNAME = McKey.key("Notes");
	public static final MiKey NOTENUMBER = McKey.key("NoteNumber");
	public static final MiKey DONOTWRAPTESTVAR = McKey.key("DoNotWrapTextVar");
	public static final MiKey ENTEREDVALUEVAR = McKey.key("EnteredValueVar");

}
