/*
 * Supplies a data value of type T for a given index.
 */
package com.zalralix.api.data.datavalue;

public interface MiDynamicDataSource<T extends McDataValue> {

	T getData(int index);

}
