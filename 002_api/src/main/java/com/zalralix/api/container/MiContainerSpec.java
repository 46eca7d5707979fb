package com.zalralix.api.container;

import com.zalralix.api.container.specs.MiContainerSpecInspector;
import com.zalralix.util.McFileResource;

import java.io.Serializable;

import jaxb.mdsl.structure.XContainer;
import jaxb.mdsl.structure.XMDSL;

/**
 * Specification of a Zalralix Container pane system.
 */
public interface MiContainerSpec extends Serializable {

	/**
	 * @return File source of specification.
	 */
	McFileResource getResource();

	XContainer getXContainer();

	/**
	 * Returns a new XMDSL object on each call, as its name says, rather than the one held by the
	 * spec.
	 */
	XMDSL cloneXMDSL();

	/**
	 * Returns an array, which any caller can write to.
	 */
	byte[] getDigest();

	boolean isDefined();

	MiContainerSpecInspector container();

}
