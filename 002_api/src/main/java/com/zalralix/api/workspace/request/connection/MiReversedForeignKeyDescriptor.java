/*
 * Marks the reversed direction of a foreign key and adds no members.
 */
package com.zalralix.api.workspace.request.connection;

import java.io.Serializable;

public interface MiReversedForeignKeyDescriptor extends MiGenericForeignKeyDescriptor, Serializable {
// Purposely left blank
}
