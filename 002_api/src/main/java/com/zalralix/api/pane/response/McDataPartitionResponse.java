/*
 * Holds an identifier and a partition value, both set once in the constructor, and exposes them
 * through MiDataPartitionResponse. Serializing an instance works only if the id and value objects
 * it holds at runtime are themselves serializable.
 */
package com.zalralix.api.pane.response;

import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.util.MiIdentifier;

import java.io.Serializable;

public class McDataPartitionResponse implements MiDataPartitionResponse, Serializable {

	private static final long serialVersionUID = 1L;

	private final MiIdentifier id;

	private final MiDataPartitionValue value;

	public McDataPartitionResponse(MiIdentifier id, MiDataPartitionValue aValue) {
		this.id = id;
		this.value = aValue;
	}

	@Override
	public MiIdentifier getId() {
		return this.id;
	}

	@Override
	public MiDataPartitionValue getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		// A null id or value is printed as "null" by String.format.
		return String.format("McDataPartitionResponse [id=%s, value=%s]", this.id, this.value);
	}

}
