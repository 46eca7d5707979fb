/*
 * Serializable base for credential types, giving a login name and a completeness check.
 */
package com.zalralix.api.credentials;

import java.io.Serializable;

public interface MiUserCredentials extends Serializable {

	String getLoginName();

	boolean isComplete();

}
