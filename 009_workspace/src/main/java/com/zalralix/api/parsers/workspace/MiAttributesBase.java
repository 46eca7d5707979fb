/*
 * Component base that redeclares the inherited no-argument context id method.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.util.MiKey;

public interface MiAttributesBase extends MiComponentBase {

	@Override
	public MiKey getContextId();
}
