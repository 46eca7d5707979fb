package com.zalralix.api.parsers.mdml.references;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;
import com.zalralix.api.parsers.mdml.McMdmlParserTest;
import com.zalralix.api.parsers.mdml.macros.McJaxbMacroEnvironment;
import com.zalralix.api.parsers.mdml.references.internal.McReferenceHarvestingUtility;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.util.EnumSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import jaxb.mdml.structure.XLayout;
import jaxb.mdml.structure.XLayoutMember;
import jaxb.mdml.structure.XView;

class McReferenceProcessorTest {

	private static Set<String> names(final Iterable<MiKey> keys) {
		final Set<String> names = new TreeSet<>();
		keys.forEach(k -> names.add(k.asString()));
		return names;
	}

	private static Set<String> annotated(final Iterable<? extends MiAnnotatedReference> references) {
		final Set<String> names = new TreeSet<>();
		references.forEach(r -> names.add(r.getReference().asString() + r.getAnnotations()));
		return names;
	}

	@Test
	void harvestListsTheFieldsThatPaneAndViewUse() {
		final XLayout layout = McMdmlParserTest.layout();
		final XLayoutMember pane = layout.getPanes().get(0);
		final XView view = (XView)pane.getPaneG().stream().filter(XView.class::isInstance).findFirst().get();
		final MiPaneReferences references = McReferenceProcessor.getInstance()
				.harvestReferences(McJaxbMacroEnvironment.create(layout.getDefine()), pane, view);

		// Expressions of pane and view, with what the function Total and the style Warn use, and the field
		// cells of group Main's grid row; the view parameter Mode, the function and style parameters and
		// the defines' own content are left out.
		assertEquals(Set.of("Amount[FROM_GRID]", "Balance[FROM_EXPRESSION]", "Big[FROM_EXPRESSION]", "Blocked[FROM_EXPRESSION]",
				"City[FROM_EXPRESSION]", "Currency[FROM_GRID]", "CustomerNo[FROM_EXPRESSION]", "Limit[FROM_FIELD_ATTRIBUTE]",
				"Overdue[FROM_EXPRESSION]", "Price[FROM_EXPRESSION]", "Qty[FROM_EXPRESSION]", "Rate[FROM_EXPRESSION]",
				"Zoom[FROM_EXPRESSION]"), annotated(references.getGlobalReferences()));
		// A field: its own name, its style's argument, and what the style Warn uses.
		assertEquals(Set.of("Amount", "Balance", "Limit"), names(references.getRequiredFields(McKey.key("Balance"))));
		// A field of the group Address, reached through the ref of group Main.
		assertEquals(Set.of("Street"), names(references.getRequiredFields(McKey.key("Street"))));
	}

	/** An attribute typed as grid cells, as a group's row is. */
	public static final class McGridHolder {
		@McZalralixXmlType(typeName = "XGridCells")
		public String getRow() {
			return "|Name|; Customer.Name; _; Amount";
		}
	}

	@Test
	void gridCellsGiveTheirFields() {
		assertEquals(Set.of("Amount[FROM_GRID]", "Customer.Name[IS_DOTTED, FROM_GRID]"), annotated(
				McReferenceHarvestingUtility.harvestAllReferencesFromObject(new McGridHolder(), EnumSet.noneOf(MeReferenceAnnotations.class))));
	}
}
