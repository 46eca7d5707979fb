/*
 * Checks how McDialogLayout.create parses an MDML layout into a tree of XML-bound classes. The
 * first test writes the parsed tree back with a JAXB marshaller and compares it with the source
 * through describe, which reduces each XML text to a normalized string; it then checks a few typed
 * values. The second walks the tree with a visitor and records its nesting as class names and
 * parentheses. The last feeds in an ElseIf with no If and expects the parse failure as the cause
 * of a RuntimeException.
 */
package com.zalralix.api.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import jaxb.mdml.structure.XActions;
import jaxb.mdml.structure.XActionsElse;
import jaxb.mdml.structure.XActionsElseIf;
import jaxb.mdml.structure.XActionsIf;
import jaxb.mdml.structure.XCreate;
import jaxb.mdml.structure.XLayout;
import jaxb.mdml.structure.XMDML;
import jaxb.mdml.structure.XReportAction;
import jaxb.mdml.structure.XVisitorImpl;
import jaxb.mdml.structure.XeReportOutputType;
import jaxb.mdml.structure.XiVisitable;

/**
 * Holds no state between tests; each test parses CUSTOMERS anew through file.
 */
class McDialogLayoutTest {

	/**
	 * A layout document with many element kinds, nested If, ElseIf and Else branches, and escaped
	 * < and > in attribute values. The visitor trace below depends on its exact element order.
	 */
	private static final String CUSTOMERS = """
			<?xml version="1.0" encoding="UTF-8"?>
			<MDML xmlns="http://vendor.example/ns/mdml" version="1.2" minVersion="1.0" maxVersion="2.0">
				<Layout name="Customers" source="Customer">
					<Global>
						<Filter exactMatchShadowTitle="Exact" wildcardShadowTitle="Wildcard"/>
					</Global>
					<Define>
						<Query name="ByCity">
							<Argument parameter="City" value="City"/>
							<QueryRef ref="ByCountry"/>
						</Query>
						<Url name="Maps">
							<Query field="q" value="{0}" arguments="City"/>
						</Url>
						<Function name="Total" parameters="a b">
							<Value>a + b</Value>
						</Function>
						<Group name="Address">
							<Field source="Street"/>
						</Group>
					</Define>
					<Pane name="Customer" source="Customer" title="Customers">
						<Style ref="PaneStyle" parameters="x"/>
						<Define>
							<Actions name="Standard">
								<Refresh/>
							</Actions>
						</Define>
						<Actions all="(true)" collapseOrder="Print Delete">
							<If condition="Balance &gt; 0">
								<Action name="Remind" source="Reminder" title="Remind">
									<Argument parameter="Customer" value="CustomerNo"/>
								</Action>
							</If>
							<ElseIf condition="Balance &lt; 0">
								<Print layout="Refund"/>
							</ElseIf>
							<Else>
								<DeleteRef/>
							</Else>
							<Create initPostTrigger="Init"/>
							<Report engine="Jasper" output="pdf" source="'Customers'">
								<Query ref="ByCity"/>
							</Report>
						</Actions>
						<View name="Card">
							<Parameters>
								<Parameter name="p"/>
							</Parameters>
							<Group name="Main" ref="Address">
								<Field name="No" source="CustomerNo" visibility="visible"/>
								<UnitField source="Amount" unit="Currency" exposed="true"/>
								<LinkLabel title="Orders" workspace="Orders" iconPosition="left" size="small">
									<Target pane="Order" field="CustomerNo">
										<Focus>
											<Match field="CustomerNo" value="CustomerNo"/>
										</Focus>
									</Target>
									<If condition="Blocked">
										<Alternative title="Blocked"/>
									</If>
								</LinkLabel>
							</Group>
							<ReportView source="'Sales'" view="'Chart'" output="html">
								<ControlBar navigation="(true)"/>
								<If condition="Big">
									<Query ref="ByCity"/>
								</If>
								<Else>
									<Query>
										<Argument parameter="Top" value="10"/>
									</Query>
								</Else>
							</ReportView>
							<Browser javaScript="(true)">
								<Url name="map" value="http://maps.example/">
									<Query field="q" value="{0}" arguments="City"/>
								</Url>
							</Browser>
						</View>
						<Trigger name="OnSave" condition="Changed">
							<Assign source="Modified" value="Today()"/>
							<Validation condition="Amount &lt; 0">
								<Error template="Negative {0}" arguments="Amount" focusField="Amount"/>
							</Validation>
							<Refresh type="record"/>
						</Trigger>
					</Pane>
				</Layout>
			</MDML>
			""";

	/**
	 * Wraps XML text as an McFileResource of type MDML under a key made from name.
	 */
	private static McFileResource file(final String name, final String xml) {
		return new McFileResource(McKey.key(name), McFileResource.MeType.MDML, "test", xml);
	}

	@Test
	void createParsesEveryElementAndAttributeInDocumentOrder() throws Exception {
		final MiDialogLayout layout = McDialogLayout.create(file("Customers", CUSTOMERS));
		final XMDML xMdml = layout.getXmdml();

		// Written back, the parsed tree gives the document again: every element and attribute is
		// held, in document order.
		final StringWriter written = new StringWriter();
		// The context is built for the whole generated package, found through XMDML, with that
		// class's loader and no extra properties, so every element class in the tree can be
		// written.
		final Marshaller marshaller = JAXBContextFactory
				.createContext(XMDML.class.getPackage().getName(), XMDML.class.getClassLoader(), Collections.emptyMap()).createMarshaller();
		marshaller.marshal(xMdml, written);
		// Comparing the described forms instead of the raw text ignores indentation, the XML
		// declaration and attribute order.
		assertEquals(describe(CUSTOMERS), describe(written.toString()));

		assertTrue(layout.getLayoutName().asKey().equalsTS(McKey.key("Customers")));
		final XLayout xLayout = xMdml.getLayout();
		assertEquals("Customer", xLayout.getSource());
		final XActions xActions = xLayout.getPanes().get(0).getActions();
		// collapseOrder="Print Delete" comes back split on the space into a two-item list.
		assertEquals(List.of("Print", "Delete"), xActions.getCollapseOrder());
		// getActionsG keeps the mixed action children in one list in document order. If, ElseIf
		// and Else stay separate siblings and are not nested into one another.
		final List<Serializable> actions = xActions.getActionsG();
		assertEquals(List.of(XActionsIf.class, XActionsElseIf.class, XActionsElse.class, XCreate.class, XReportAction.class),
				actions.stream().map(Object::getClass).toList());
		// The &gt; entity in the attribute arrives as a plain > character.
		assertEquals("Balance > 0", ((XActionsIf)actions.get(0)).getCondition());
		// output="pdf" maps to the enum constant PDF.
		assertEquals(XeReportOutputType.PDF, ((XReportAction)actions.get(4)).getOutput());
	}

	@Test
	void visitorSeesEveryElementInDocumentOrder() {
		final StringBuilder trace = new StringBuilder();
		// visitDefault runs on entering a node and endVisitDefault on leaving it, so the trace
		// nests like the document, for example XGlobal(XFilterConfiguration()).
		McDialogLayout.create(file("Customers", CUSTOMERS)).getXmdml().acceptVoid(new XVisitorImpl() {
			@Override
			public void visitDefault(final XiVisitable node) {
				trace.append(node.getClass().getSimpleName()).append('(');
			}

			@Override
			public void endVisitDefault(final XiVisitable node) {
				trace.append(')');
			}
		});
		// Element names do not map to class names one for one. Pane becomes XLayoutMember, a Query
		// under Define becomes XReportQueryDefine, Field becomes XTableField and Assign becomes
		// XAssignment. Refresh becomes XRefresh under Actions but XRefreshStep inside a Trigger.
		assertEquals("XMDML(XLayout("
				+ "XGlobal(XFilterConfiguration())"
				+ "XDefine(XReportQueryDefine(XActionArgument()XReportQueryRef())XUrlDefine(XUrlQuery())XFunction(XValue())"
				+ "XGroup(XTableField()))"
				+ "XLayoutMember(XStyle()XDefine(XActions(XRefresh()))"
				+ "XActions(XActionsIf(XAction(XActionArgument()))XActionsElseIf(XPrint())XActionsElse(XDeleteRef())XCreate()"
				+ "XReportAction(XReportQuery()))"
				+ "XView(XViewParameters(XViewParameter())"
				+ "XGroup(XTableField()XTableUnitField()"
				+ "XFormLinkLabel(XTarget(XPaneFocus(XMatch()))XFormLinkLabelConditionalOverride(XFormLinkLabelAlternative())))"
				+ "XReportView(XReportControlBar()XReportIf(XReportQuery())XReportElse(XReportQuery(XActionArgument())))"
				+ "XBrowser(XUrl(XUrlQuery())))"
				+ "XTrigger(XAssignment()XValidation(XError())XRefreshStep()))))", trace.toString());
	}

	@Test
	void schemaBreakingLayoutIsRefused() {
		// An ElseIf must follow an If.
		final String broken = """
				<MDML xmlns="http://vendor.example/ns/mdml" version="1.0">
					<Layout name="Broken"><Pane><Actions><ElseIf condition="(true)"/></Actions></Pane></Layout>
				</MDML>
				""";
		// Either create or getXmdml may throw inside the lambda. Whichever does, the exception
		// must be a RuntimeException with McParseFailedException as its cause.
		final RuntimeException e = assertThrows(RuntimeException.class, () -> McDialogLayout.create(file("Broken", broken)).getXmdml());
		assertInstanceOf(McParseUtil.McParseFailedException.class, e.getCause());
		// The cause's message must name ElseIf; it is also passed as the assertion message, so a
		// failing run shows it.
		assertTrue(e.getCause().getMessage().contains("ElseIf"), e.getCause().getMessage());
	}

	/**
	 * Elements as "{namespace}Name[attributes](children)" with trimmed text; attributes sorted, as
	 * their order carries no meaning.
	 */
	private static String describe(final String xml) throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getNamespaceURI and getLocalName in describe(Element);
		// without it, the DOM returns null for both.
		factory.setNamespaceAware(true);
		// Only the document element is described, so the XML declaration and anything outside the
		// root play no part.
		return describe(factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
	}

	private static String describe(final Element element) {
		// A TreeMap sorts attributes by name, so b and a written in that order print as {a=...,
		// b=...}.
		final TreeMap<String, String> attributes = new TreeMap<>();
		final NamedNodeMap map = element.getAttributes();
		for(int i = 0; i < map.getLength(); i++) {
			// Namespace declarations are left out. The namespace still counts, because
			// getNamespaceURI is part of each element's description.
			if(!map.item(i).getNodeName().startsWith("xmlns")) {
				attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
			}
		}
		final List<String> children = new ArrayList<>();
		for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Whitespace-only text between elements is dropped and other text is trimmed, so
			// indentation does not matter while a Value body such as a + b still counts.
			if(child instanceof Element) {
				children.add(describe((Element)child));
			} else if(!child.getTextContent().isBlank()) {
				children.add(child.getTextContent().trim());
			}
		}
		// For example, <Field source="Street"/> in the document's namespace gives
		// {ns}Field{source=Street}[]. The trailing newline makes a mismatch in assertEquals show
		// element by element.
		return "{" + element.getNamespaceURI() + "}" + element.getLocalName() + attributes + children + "\n";
	}
}
