/*
 * Serializable contract for a named field that carries a data type.
 */
package com.zalralix.api.field;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.MiKey;

import java.io.Serializable;

public interface MiFieldDescriptor extends Serializable
{
	public MiKey getName();

	public MiDataType getDataType();
}
