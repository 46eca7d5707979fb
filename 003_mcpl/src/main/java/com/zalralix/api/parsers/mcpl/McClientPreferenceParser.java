/*
 * Turns an MCPL client preference specification into a settings map in three stages. parse first
 * checks that the specification carries its XMCPL object and file resource, and that the declared
 * version lies in the min/max range. A McClientPreferenceVisitor then walks the XMCPL structure
 * and feeds a handler that builds a tree of settings and conditionals. Finally the tree is
 * evaluated against the given context, so the result holds settings outside conditionals plus
 * those in taken branches.
 */
package com.zalralix.api.parsers.mcpl;

import com.zalralix.api.configuration.client.MiClientPreferenceSettings;
import com.zalralix.api.configuration.client.MiClientPreferenceSpec;
import com.zalralix.api.parsers.common.McLanguageVersion;
import com.zalralix.api.parsers.common.MiLanguageVersion;
import com.zalralix.api.parsers.mcpl.internal.McClientPreference;
import com.zalralix.api.parsers.mcpl.internal.McClientPreferenceVisitor;
import com.zalralix.api.parsers.mcpl.internal.McClientPreferenceVisitorHandler;
import com.zalralix.api.parsers.mcpl.internal.MiClientPreferenceTree;
import com.zalralix.api.parsers.mcpl.internal.MiClientPreferenceVisitorHandler;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McFileResource;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import jaxb.mcpl.structure.XMCPL;

public class McClientPreferenceParser implements MiClientPreferenceParser {

	public static MiClientPreferenceParser create() {
		return new McClientPreferenceParser();
	}

	private McClientPreferenceParser() {
	}

	@Override
	public MiClientPreference parse(MiClientPreferenceSpec clientPreferenceSpec, MiEvaluationContext evaluationContext) {
		// Runs first because the visitor below calls acceptVoid on getX() without checking it for
		// null.
		preValidate(clientPreferenceSpec);
		MiClientPreferenceVisitorHandler handler = new McClientPreferenceVisitorHandler();
		McClientPreferenceVisitor.create().process(clientPreferenceSpec.getX(), handler);
		MiClientPreferenceTree tree = handler.getTree();
		// Conditions are evaluated here, so the same specification can yield different settings
		// for different contexts.
		MiClientPreferenceSettings result = tree.process(evaluationContext);
		return new McClientPreference(result.getSettings());
	}

	private void preValidate(MiClientPreferenceSpec clientPreferenceSpec) {
		XMCPL xMCPL = clientPreferenceSpec.getX();
		McAssert.assertNotNull(xMCPL, "Cannot parse a null client preference specification");
		McFileResource fileResource = clientPreferenceSpec.get();
		McAssert.assertNotNull(fileResource, "Missing file resource for client preference specification");
		checkVersion(xMCPL, fileResource);
	}

	private void checkVersion(XMCPL xMCPL, McFileResource fileResource) {
		MiLanguageVersion minVersion = new McLanguageVersion(xMCPL.getMinVersion());
		MiLanguageVersion maxVersion = new McLanguageVersion(xMCPL.getMaxVersion());
		MiLanguageVersion currentVersion = new McLanguageVersion(xMCPL.getVersion());
		// A version out of range throws McError naming the file resource and all three versions.
		if (!currentVersion.inRange(minVersion, maxVersion)) {
			throw McError.create("MCPL file (" + fileResource.asNamespacedFilename() + ") version: '" + 
						currentVersion.toString() + "' is not in range [" + 
						minVersion.toString() + "; " + 
						maxVersion.toString() + "]");
		}
	}

}
