package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;

/**
 * Named arguments are looked up by key and unnamed ones by position. A lookup with no single match
 * returns an empty string value, never null.
 */
public interface MiBrowserWidgetArguments {
	/**
	 * Finds the argument value with the given (named argument) key.
	 * 
	 * @param name
	 * @return DataValue of this named argument. It the argument couldn't be found or the arguments are ambigous an empty argument is returned for type de-safety.
	 */
	McDataValue get(MiKey name);

	/**
	 * Finds the argument value with the given (unnamed argument) index.
	 * 
	 * @param index
	 * @return DataValue of this unumbered argument. It the argument couldn't be found an empty argument is returned for type de-safety.
	 */
	McDataValue get(int index);
}
