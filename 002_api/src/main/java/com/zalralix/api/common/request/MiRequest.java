package com.zalralix.api.common.request;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;

/**
 * Contains parameters of a request for the metadata, this could be a description of the document/view requested
 * or parameters enabling the VM to load the given document.
 *
 */
public interface MiRequest extends Serializable {

	/**
	 *
	 * @return the set of login rules the VM should use to validate against.
	 */
	MiSet<MiKey> getLoginRules();

}
