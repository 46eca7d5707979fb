/*
 * Turns a coupling configuration into a workspace access checker. It takes the merged tree's
 * access section, which may be absent, and hands it to the internal parser.
 */
package com.zalralix.api.parsers.mcsl.access;

import com.zalralix.api.parsers.mcsl.MiCouplingServiceConfigurationSpec;
import com.zalralix.api.parsers.mcsl.access.local.McInternalAccessParser;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import jaxb.mcsl.structure.XAccess;
import jaxb.mcsl.structure.XMCSL;

public final class McAccessParser {

	private McAccessParser() {}

	public static MiWorkspaceAccessChecker parse(final MiCouplingServiceConfigurationSpec configurationSpec) {
		final XMCSL xMcsl = configurationSpec.getX();
		// A missing access section becomes none, which produces a checker that grants nothing.
		final MiOpt<XAccess> xAccessPtr = McOpt.opt(xMcsl.getAccess());
		return McInternalAccessParser.parse(xAccessPtr);
	}
}
