/*
 * Contract for walking an XMCPL structure and reporting its elements to a handler.
 */
package com.zalralix.api.parsers.mcpl.internal;

import jaxb.mcpl.structure.XMCPL;

public interface MiClientPreferenceVisitor {
	public void process(XMCPL xMCPL, MiClientPreferenceVisitorHandler handler);
}
