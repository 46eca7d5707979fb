package com.zalralix.api.security;

/**
 * Credentials used for the webdialog authentication method.
 */
public interface MiZalralixOTPCredentials {}
