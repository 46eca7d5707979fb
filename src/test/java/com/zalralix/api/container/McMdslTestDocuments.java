/*
 * Holds the shared Orders MDSL document and wraps MDSL text as an MDSL-typed file resource, so
 * spec tests can build a spec from valid or deliberately broken text by the same path.
 */
package com.zalralix.api.container;

import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;

/**
 * A small MDSL document for the container spec tests: filter, card and table panes, shared
 * (define) fields, keys, foreign keys (static, search, switch) and actions.
 */
public final class McMdslTestDocuments {

	/**
	 * Other tests depend on this exact text: its SHA-1 digest is compared, its version prefix is
	 * replaced by string match, and its Card pane must keep five fields. CustomerNo's
	 * foreignKeyOrder lists the Customer foreign key and the CustomerSearch search key declared
	 * below. The switch on Status picks OpenItem for the case value and AnyItem otherwise.
	 * Changing the text, even its whitespace, changes the digest the tests compute.
	 */
	public static final String ORDERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<MDSL version=\"1.0\" xmlns=\"http://vendor.example/ns/mdsl\">\n"
			+ "  <Container name=\"Orders\" aliases=\"SalesOrders\">\n"
			+ "    <Key paneType=\"Card\"><Field ref=\"OrderNo\"/></Key>\n"
			+ "    <Define><Fields><Field name=\"Company\" type=\"string\" maxLength=\"10\" hidden=\"true\"/></Fields></Define>\n"
			+ "    <Filter><Fields><Field name=\"CustomerNo\" type=\"string\" maxLength=\"20\"/></Fields></Filter>\n"
			+ "    <Card entity=\"Order\" title=\"Order\" entityTitle=\"Orders\">\n"
			+ "      <Actions>\n"
			+ "        <Create title=\"New\"><Insert/><Add title=\"Append\"/></Create>\n"
			+ "        <Read/><Delete availability=\"always\"/>\n"
			+ "        <Move><Up/><Down/></Move>\n"
			+ "        <Print source=\"OrderReport\" layout=\"OrderLayout\" title=\"Print\"/>\n"
			+ "        <Action name=\"Approve\" title=\"Approve\" icon=\"ok\" availability=\"referred\"/>\n"
			+ "      </Actions>\n"
			+ "      <Fields>\n"
			+ "        <Field name=\"OrderNo\" type=\"integer\" key=\"true\" create=\"false\"/>\n"
			+ "        <Field name=\"CustomerNo\" type=\"string\" maxLength=\"20\" mandatory=\"true\" foreignKeyOrder=\"Customer;CustomerSearch\"/>\n"
			+ "        <Field name=\"Amount\" type=\"amount\"/>\n"
			+ "        <Field name=\"Status\" type=\"enum\" subType=\"OrderStatus\"/>\n"
			+ "        <Field name=\"Note\" type=\"string\" persist=\"false\"/>\n"
			+ "      </Fields>\n"
			+ "      <ForeignKeys>\n"
			+ "        <ForeignKey name=\"Customer\" source=\"Customers\" parentReference=\"true\">\n"
			+ "          <Field ref=\"CustomerNo\" foreignKeyField=\"No\"/><SupplementField ref=\"Note\" foreignField=\"Name\"/>\n"
			+ "        </ForeignKey>\n"
			+ "        <SearchKey name=\"CustomerSearch\" source=\"Customers\"><Field ref=\"CustomerNo\" foreignKeyField=\"No\"/></SearchKey>\n"
			+ "        <ForeignKeySwitch field=\"Status\">\n"
			+ "          <Case value=\"OrderStatus'Open\"><ForeignKey name=\"OpenItem\" source=\"Items\"><Field ref=\"OrderNo\" foreignKeyField=\"OrderNo\"/></ForeignKey></Case>\n"
			+ "          <Default><SearchKey name=\"AnyItem\" source=\"Items\"/></Default>\n"
			+ "        </ForeignKeySwitch>\n"
			+ "      </ForeignKeys>\n"
			+ "    </Card>\n"
			+ "    <Table><Fields><Field name=\"OrderNo\" type=\"integer\" key=\"true\"/></Fields></Table>\n"
			+ "  </Container>\n"
			+ "</MDSL>\n";

	/**
	 * Only static members are offered, so no instance is ever made.
	 */
	private McMdslTestDocuments() {
	}

	/**
	 * The name becomes the resource key. The text is not checked here, so invalid MDSL gets
	 * through and fails only when the spec is parsed.
	 */
	public static McFileResource resource(String name, String mdsl) {
		return new McFileResource(McKey.key(name), McFileResource.MeType.MDSL, "test", mdsl);
	}

	/**
	 * Each call builds a new spec from ORDERS, so a test that changes its spec does not affect the
	 * others.
	 */
	public static MiContainerSpec orders() {
		return McContainerSpec.create(resource("Orders", ORDERS));
	}
}
