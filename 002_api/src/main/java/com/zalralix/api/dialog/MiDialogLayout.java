/*
 * Serializable view of a dialog layout: its file resource, parsed XMDML tree and layout name.
 */
package com.zalralix.api.dialog;

import com.zalralix.util.McFileResource;

import java.io.Serializable;

import jaxb.mdml.structure.XMDML;

public interface MiDialogLayout extends Serializable {
	McFileResource get();

	XMDML getXmdml();

	MiLayoutName getLayoutName();
}
