/*
 * Contract for a serializable preference spec that exposes both the raw file resource and its
 * parsed XMCPL form.
 */
package com.zalralix.api.configuration.client;

import com.zalralix.util.McFileResource;

import java.io.Serializable;

import jaxb.mcpl.structure.XMCPL;

public interface MiClientPreferenceSpec extends Serializable {
	McFileResource get();

	XMCPL getX();
}
