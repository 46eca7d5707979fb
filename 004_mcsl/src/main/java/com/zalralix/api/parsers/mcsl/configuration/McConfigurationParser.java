/*
 * Builds an optional configuration from a coupling service configuration spec by acting as the
 * callback handler for the configuration visitor. The visitor walks the spec's XMCSL tree and
 * calls the start and end scope methods here. Each of those methods only pushes or pops the
 * matching level on one shared stack builder. Once the walk returns, parse builds the stack and
 * returns whatever configuration it holds.
 */
package com.zalralix.api.parsers.mcsl.configuration;

import com.zalralix.api.configuration.coupling.McConfigurationSpecStack;
import com.zalralix.api.configuration.coupling.MiConfiguration;
import com.zalralix.api.configuration.coupling.MiConfigurationSpecStack;
import com.zalralix.api.configuration.coupling.MiPopupConfiguration;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mcsl.MiCouplingServiceConfigurationSpec;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

public final class McConfigurationParser implements MiConfigurationParser, MiConfigurationVisitor.MiHandler {

	/**
	 * Kept for the life of the parser instance and changed only through the scope callbacks, so
	 * its content follows the order in which the visitor enters and leaves elements.
	 */
	private final MiConfigurationSpecStack.MiStackBuilder stack = McConfigurationSpecStack.create();

	public static MiConfigurationParser create() {
		return new McConfigurationParser();
	}

	private McConfigurationParser() {
	}

	@Override
	public MiOpt<MiConfiguration> parse(final MiCouplingServiceConfigurationSpec couplingServiceConfigurationSpec) {
		// A new visitor is made for each call and reports every element back to this parser. Bad
		// location, argument or restrain text is thrown as McError during this walk, before
		// anything is built.
		McConfigurationVisitor.create().process(couplingServiceConfigurationSpec.getX(), this);
		// Built only after the whole walk has returned, so it sees every scope the callbacks
		// pushed and popped.
		return stack.build().getConfiguration();
	}

	@Override
	public void startConfigurationScope() {
		stack.pushConfiguration();
	}

	@Override
	public void endConfigurationScope() {
		stack.popConfiguration();
	}

	@Override
	public void startUpdateSitesScope() {
		stack.pushUpdateSites();
	}

	@Override
	public void endUpdateSitesScope() {
		stack.popUpdateSites();
	}

	@Override
	public void startUpdateSiteScope(final MiExpression<McStringDataValue> location,
			final MiList<MiExpression<McDataValue>> arguments) {
		stack.pushUpdateSiteLocation(location, arguments);
	}

	@Override
	public void endUpdateSiteScope() {
		stack.popUpdateSiteLocation();
	}

	@Override
	public void startDictionariesScope(final boolean all) {
		stack.pushDictionaries(all);
	}

	@Override
	public void endDictionariesScope() {
		stack.popDictionaries();
	}

	@Override
	public void startDictionaryScope(final String source) {
		stack.pushDictionary(source);
	}

	@Override
	public void endDictionaryScope() {
		stack.popDictionary();
	}

	@Override
	public void startPopupsScope(final MiOpt<MiExpression<McBooleanDataValue>> restrain, final MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder) {
		stack.pushPopups(restrain, sortOrder);
	}

	@Override
	public void endPopupsScope() {
		stack.popPopups();
	}

	@Override
	public void startPopupScope(final MiKey popupName, final MiOpt<MiExpression<McBooleanDataValue>> restrain,
			final MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder) {
		stack.pushPopup(popupName, restrain, sortOrder);
	}

	@Override
	public void endPopupScope() {
		stack.popPopup();
	}
}
