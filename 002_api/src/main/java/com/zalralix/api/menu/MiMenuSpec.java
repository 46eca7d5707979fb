/*
 * A menu spec file, plus getX to obtain its parsed XMMSL form.
 */
package com.zalralix.api.menu;

import com.zalralix.util.McFileResource;

import java.io.Serializable;

import jaxb.mmsl.structure.XMMSL;

public interface MiMenuSpec extends Serializable {

	public McFileResource get();

	public XMMSL getX();

}
