/*
 * Holds a field's key and its data type in final fields. toString gives the key's string form, so
 * a descriptor prints as its bare field name.
 */
package com.zalralix.api.field;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.MiKey;

public class McFieldDescriptor implements MiFieldDescriptor
{
	private static final long serialVersionUID = 2L;

	private final MiKey fieldName;
	private final MiDataType dataType;

	public McFieldDescriptor(MiKey fieldName, MiDataType dataType)
	{
		this.fieldName = fieldName;
		this.dataType = dataType;
	}

	@Override
	public MiKey getName()
	{
		return fieldName;
	}

	@Override
	public String toString()
	{
		return fieldName.asString();
	}

	@Override
	public MiDataType getDataType()
	{
		return dataType;
	}

}
