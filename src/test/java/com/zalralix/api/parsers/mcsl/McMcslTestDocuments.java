/*
 * Holds two small MCSL documents and helpers that wrap them as MCSL file resources and merge them
 * into one coupling service configuration spec, which the access, configuration and environment
 * parser tests all read. The two documents overlap on purpose: both give the role Sales, and the
 * extension's field group User refers to the group Common that only the base defines, so several
 * expectations hold only for the merged result.
 */
package com.zalralix.api.parsers.mcsl;

import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.typesafe.McTypeSafe;

/**
 * Small MCSL documents for the coupling service configuration tests.
 */
public final class McMcslTestDocuments {

	/**
	 * Gives Sales the workspaces Orders and Quotes and every role Home; the update site's
	 * arguments "1;'beta'" are two expressions split at the semicolon, and the Order binding takes
	 * its Company field through the group Common plus a field Kind with a value.
	 */
	public static final String BASE = "<MCSL xmlns=\"http://vendor.example/ns/mcsl\">\n"
			+ "  <Access>\n"
			+ "    <AllRoles><AccessList><Include source=\"Home\"/></AccessList></AllRoles>\n"
			+ "    <Role source=\"Sales\"><AccessList><Include source=\"Orders\"/><Include source=\"Quotes\"/></AccessList></Role>\n"
			+ "  </Access>\n"
			+ "  <Configuration>\n"
			+ "    <UpdateSites><UpdateSite location=\"http://updates.example/site\" arguments=\"1;'beta'\"/></UpdateSites>\n"
			+ "    <Dictionaries><Dictionary source=\"Base\"/></Dictionaries>\n"
			+ "  </Configuration>\n"
			+ "  <Environment>\n"
			+ "    <Define><Fields name=\"Common\"><Field source=\"Company\"/></Fields></Define>\n"
			+ "    <Binding entity=\"Order\" namespace=\"sales\">\n"
			+ "      <Fields><FieldsRef ref=\"Common\"/><Field name=\"Kind\" value=\"'order'\"/></Fields>\n"
			+ "      <Restriction condition=\"(true)\"/>\n"
			+ "    </Binding>\n"
			+ "  </Environment>\n"
			+ "</MCSL>\n";

	/**
	 * Adds to Sales an all="(true)" access list with Admin excluded, a new role Buyer, a popup
	 * order and restraint, and an Invoice binding whose restriction is a child Condition element
	 * rather than a condition attribute.
	 */
	public static final String EXTENSION = "<MCSL xmlns=\"http://vendor.example/ns/mcsl\">\n"
			+ "  <Access>\n"
			+ "    <Role source=\"Sales\"><AccessList all=\"(true)\"><Include source=\"Quotes\"/><Include source=\"Invoices\"/>"
			+ "<ExcludeList><Exclude source=\"Admin\"/></ExcludeList></AccessList></Role>\n"
			+ "    <Role source=\"Buyer\"><AccessList><Include source=\"Purchases\"/></AccessList></Role>\n"
			+ "  </Access>\n"
			+ "  <Configuration>\n"
			+ "    <Popups order=\"ascending\"><Popup source=\"Color\" order=\"descending\" restrain=\"(true)\"/></Popups>\n"
			+ "  </Configuration>\n"
			+ "  <Environment>\n"
			+ "    <Define><Fields name=\"User\"><Field source=\"UserId\"/><FieldsRef ref=\"Common\"/></Fields></Define>\n"
			+ "    <Binding entity=\"Invoice\" namespace=\"finance\"><Restriction><Condition>(false)</Condition></Restriction></Binding>\n"
			+ "  </Environment>\n"
			+ "</MCSL>\n";

	/**
	 * Nothing in the main code names the ObjectFactory that the JAXB context "jaxb.mcsl.structure"
	 * needs; naming it here makes a test-only compile (which compiles what is referenced) include
	 * it.
	 */
	static final Class<?> OBJECT_FACTORY = jaxb.mcsl.structure.ObjectFactory.class;

	private McMcslTestDocuments() {
	}

	/**
	 * Uses the name both as the resource key and as the resource's name, with the MCSL text as its
	 * content.
	 */
	public static McFileResource resource(String name, String mcsl) {
		return new McFileResource(McKey.key(name), McFileResource.MeType.MCSL, name, mcsl);
	}

	/** The base and the extension document, merged. */
	public static MiCouplingServiceConfigurationSpec merged() {
		// Base comes first, so its bindings precede the extension's; the environment test expects
		// Order at index 0 and Invoice at index 1.
		return McCouplingServiceConfigurationSpec.create(McTypeSafe.createArrayList(resource("base", BASE), resource("extension", EXTENSION)));
	}
}
