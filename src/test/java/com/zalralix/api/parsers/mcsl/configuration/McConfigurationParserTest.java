/*
 * Parses the merged MCSL documents into a configuration spec and checks update sites, dictionaries
 * and popup order and restraint, evaluating expression values in the outermost context.
 */
package com.zalralix.api.parsers.mcsl.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.configuration.coupling.MiConfigurationSpec;
import com.zalralix.api.configuration.coupling.MiPopupConfiguration;
import com.zalralix.api.configuration.coupling.MiUpdateSite;
import com.zalralix.api.parsers.mcsl.McMcslTestDocuments;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.util.McKey;

import org.junit.jupiter.api.Test;

class McConfigurationParserTest {

	@Test
	void givesUpdateSitesDictionariesAndPopups() throws Exception {
		final MiConfigurationSpec spec = McConfigurationParser.create().parse(McMcslTestDocuments.merged()).get().getConfigurationSpec();

		assertEquals(1, spec.getUpdateSites().size());
		final MiUpdateSite site = spec.getUpdateSites().get(0);
		// The location is an expression; evaluating it in the outermost context gives the plain
		// string.
		assertEquals("http://updates.example/site", site.getLocation().eval(McEvaluationContext.outermostContext()).asUserString());
		// The arguments attribute "1;'beta'" is split at the semicolon into two expressions.
		assertEquals(2, site.getArguments().size());

		// Only the dictionary Base is named, so the configuration is not the all-dictionaries
		// form.
		assertFalse(spec.getDictionaryConfiguration().isAll());
		assertEquals("Base", spec.getDictionaryConfiguration().getDictionaries().get(0));

		final MiPopupConfiguration popups = spec.getPopupConfiguration();
		// The order on the Popups element is stored under the ALL_POPUPS key, while the popup
		// Color keeps its own descending order.
		assertEquals(MiPopupConfiguration.MePopupSortOrder.ASCENDING, popups.getPopupOrders().getTS(MiPopupConfiguration.ALL_POPUPS));
		assertEquals(MiPopupConfiguration.MePopupSortOrder.DESCENDING, popups.getPopupOrders().getTS(McKey.key("Color")));
		// Color has a restrain attribute, so it gets an entry in the restraint map.
		assertTrue(popups.getPopupRestrains().containsKeyTS(McKey.key("Color")));
	}
}
