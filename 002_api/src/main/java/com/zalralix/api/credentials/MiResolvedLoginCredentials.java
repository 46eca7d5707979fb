package com.zalralix.api.credentials;

import com.zalralix.api.security.McZalralixUserInformation;

/**
 * Credentials that already carry McZalralixUserInformation for their user.
 */
public interface MiResolvedLoginCredentials {

	McZalralixUserInformation getUserInformation();

}
