/*
 * Wraps an API callback as a standard javax Callback so it can travel through JAAS-style APIs such
 * as UnsupportedCallbackException. It also holds an optional answer, which starts as none and
 * becomes defined once setReturnValue is called.
 */
package com.zalralix.api.callbacks;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

public final class McCallbackMethodAdapter<T> implements Callback, Serializable {

	private static final long serialVersionUID = 1L;
	
	private final MiCallbackMethod<T> callback;
	private MiOpt<T> returnValue;
	
	public McCallbackMethodAdapter(MiCallbackMethod<T> callback) {
		this.callback = callback;
		this.returnValue = McOpt.none();
	}
	
	public MiCallbackMethod<T> getCallback() {
		return callback;
	}
	
	public void setReturnValue(T value) {
		this.returnValue = McOpt.opt(value);
	}
	
	public MiOpt<T> getReturnValue() {
		return returnValue;
	}
	
	@Override
	public String toString() {
		return callback.toString();
	}

}
