/*
 * Lists the two kinds of workspace message: a confirmation and an OK/Cancel dialog.
 */
package com.zalralix.api.data;

public enum MeMessageType {
	ConfirmMessage,
	OKCancelDialog;

}
