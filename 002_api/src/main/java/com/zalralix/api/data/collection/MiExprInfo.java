package com.zalralix.api.data.collection;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.MiOpt;

public interface MiExprInfo {
	/**
	 * Returns the string representation of this expression structure.
	 */
	public String asString();

	/**
	 * None when no data type is known for the expression.
	 */
	public MiOpt<MiDataType.MeType> getType();
}
