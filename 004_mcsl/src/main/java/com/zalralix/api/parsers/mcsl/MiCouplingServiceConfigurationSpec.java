/*
 * Gives access to the configuration files and to the single MCSL tree built from them.
 */
package com.zalralix.api.parsers.mcsl;

import com.zalralix.util.McFileResource;
import com.zalralix.util.typesafe.MiList;

import jaxb.mcsl.structure.XMCSL;

public interface MiCouplingServiceConfigurationSpec {
	public abstract MiList<McFileResource> getFiles();

	public abstract XMCSL getX();
}
