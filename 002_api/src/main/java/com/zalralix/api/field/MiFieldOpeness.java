/*
 * Gives which field keys are open only in init mode, only in exist mode, or in both.
 */
package com.zalralix.api.field;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiSet;

public interface MiFieldOpeness {
	MiSet<MiKey> getFieldsOpenInInitModeOnly();
	MiSet<MiKey> getFieldsOpenInExistModeOnly();
	MiSet<MiKey> getFieldsOpenInBothModes();
}
