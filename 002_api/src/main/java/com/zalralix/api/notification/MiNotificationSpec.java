/*
 * Serializable contract exposing a notification spec both as an XMNSL structure and as a file
 * resource.
 */
package com.zalralix.api.notification;

import com.zalralix.util.McFileResource;

import java.io.Serializable;

import jaxb.mnsl.structure.XMNSL;

public interface MiNotificationSpec extends Serializable {

	public XMNSL getX();

	public McFileResource get();

}
