/*
 * Enumerates the kinds of value a GUI field can carry.
 */
package com.zalralix.api.gui;

public enum MeGuiValueType {
	AMOUNT, BOOLEAN, DATE, ENUM, INTEGER, REAL, STANDARD, STRING, TIME, TIME_DURATION
}
