/*
 * Empty marker interface; McOneTimePasswordCallback implements it.
 */
package com.zalralix.api.security;

public interface MiCanRestartLoginProcess {}
