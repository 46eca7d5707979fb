/*
 * Base contract for a foreign key in either direction. isReversed tells which form an instance
 * has, and asNormal, asReversed and asGeneric convert between the views.
 */
package com.zalralix.api.workspace.request.connection;

import com.zalralix.util.MiKey;

import java.io.Serializable;

public interface MiGenericForeignKeyDescriptor extends Serializable {

	MiKey getName();

	boolean isReversed();

	MiForeignKeyDescriptor asNormal();

	MiReversedForeignKeyDescriptor asReversed();

	MiGenericForeignKeyDescriptor asGeneric();

	public boolean isDynamic();
}
