/*
 * Four constants, with no fields or methods, naming how an action is shown.
 */
package com.zalralix.api.action;

public enum MeVisualState {
	ALL, TITLE, ICON, HIDDEN;
}
