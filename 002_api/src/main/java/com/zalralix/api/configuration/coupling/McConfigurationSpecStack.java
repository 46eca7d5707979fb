/*
 * Builds an MiConfiguration from nested push and pop calls, with one object serving as both the
 * builder and the finished stack. A private state enum tracks the current scope, and every pop and
 * every push except pushConfiguration checks that scope before moving on. Calls must therefore
 * nest: pushConfiguration first, then the update-sites, dictionaries or popups scopes with their
 * children inside, and popConfiguration last. Children feed collections and builders held in
 * fields, and each scope's pop writes its part into the configuration spec builder.
 * getConfiguration stays empty until popConfiguration runs.
 */
package com.zalralix.api.configuration.coupling;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

public final class McConfigurationSpecStack implements MiConfigurationSpecStack, MiConfigurationSpecStack.MiStackBuilder {

	/**
	 * Starts as null rather than UNDEFINED, so before pushConfiguration every other push or pop
	 * finds the wrong state in its check.
	 */
	private State state;

	private enum State {
		UNDEFINED,
		CONFIGURATION_SCOPE,
		UPDATESITES_SCOPE,
		UPDATELOCATION_SCOPE,
		DICTIONARIES_SCOPE,
		DICTIONARY_SCOPE,
		POPUPS_SCOPE,
		POPUP_SCOPE
	}

	/**
	 * Empty until popConfiguration stores the built configuration; a later pushConfiguration
	 * leaves the previous result in place until the next pop.
	 */
	private MiOpt<MiConfiguration> configurationPtr = McOpt.none();
	private McConfiguration.Builder configurationBuilder;
	private MiConfigurationSpec configurationSpec;

	// Helpers for configuration spec
	private McConfigurationSpec.Builder configurationSpecBuilder;

	/**
	 * Created once per stack and filled by popUpdateSiteLocation. popUpdateSites passes this same
	 * list, not a copy, to the spec builder, and pushConfiguration does not clear it, nor the
	 * popup maps or the dictionary builder.
	 */
	private final MiList<MiUpdateSite> updateSites = McTypeSafe.createArrayList();
	private McUpdateSite.Builder updateSiteBuilder;

	/**
	 * Keyed by popup name, with MiPopupConfiguration.ALL_POPUPS used for settings given on the
	 * popups scope itself; entries are added only when the optional value is defined.
	 */
	private final MiMap<MiKey, MiExpression<McBooleanDataValue>> popupRestrains = McTypeSafe.createHashMap();
	private final MiMap<MiKey, MiPopupConfiguration.MePopupSortOrder> popupOrders = McTypeSafe.createHashMap();

	private McUpdateSite currentLocation;
	private final McDictionaryConfiguration.Builder dictionaryConfiguration = new McDictionaryConfiguration.Builder();

	private McConfigurationSpecStack() {
	}

	public static MiStackBuilder create() {
		return new McConfigurationSpecStack();
	}

	@Override
	public MiOpt<MiConfiguration> getConfiguration() {
		return this.configurationPtr;
	}

	@Override
	public MiConfigurationSpecStack build() {
		return this;
	}

	@Override
	public void pushConfiguration() {
		// A new configuration builder and spec builder replace any earlier ones, discarding parts
		// that were not yet popped into a configuration.
		this.configurationBuilder = new McConfiguration.Builder();
		this.configurationSpecBuilder = new McConfigurationSpec.Builder();
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void popConfiguration() {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE, "In order to pop configuration we must be in the configuration scope");
		// The spec is built from whatever parts were popped into its builder; parts that were
		// never popped keep the builder's empty defaults.
		this.configurationSpec = this.configurationSpecBuilder.build();
		this.configurationBuilder.setConfigurationSpecs(this.configurationSpec);
		this.configurationPtr = McOpt.opt(this.configurationBuilder.build());
		this.state = State.UNDEFINED;
	}

	@Override
	public void pushUpdateSites() {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE, "In order to update sites we must be in the configuration scope");
		this.state = State.UPDATESITES_SCOPE;
	}

	@Override
	public void popUpdateSites() {
		McAssert.assertTrue(this.state == State.UPDATESITES_SCOPE, "In order to pop update sites we must be in the update site scope");
		this.configurationSpecBuilder.setUpdateSites(this.updateSites);
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void pushUpdateSiteLocation(MiExpression<McStringDataValue> location, MiList<MiExpression<McDataValue>> arguments) {
		McAssert.assertTrue(this.state == State.UPDATESITES_SCOPE, "In order to push update locations we must be in the update sites scope");
		// The update site is built at push time from the location and arguments, then held in
		// currentLocation until popUpdateSiteLocation appends it to the list.
		this.updateSiteBuilder = new McUpdateSite.Builder(location);
		this.updateSiteBuilder.setArguments(arguments);
		this.currentLocation = this.updateSiteBuilder.build();
		this.state = State.UPDATELOCATION_SCOPE;
	}

	@Override
	public void popUpdateSiteLocation() {
		McAssert.assertTrue(this.state == State.UPDATELOCATION_SCOPE, "In order to pop update locations we must be in the update location scope");
		this.updateSites.add(this.currentLocation);
		this.currentLocation = null;
		this.state = State.UPDATESITES_SCOPE;
	}

	@Override
	public void pushDictionaries(boolean all) {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE, "In order to add dictionaries we must be in the configuration scope");
		// The all flag is set on the shared dictionary builder. Each pushDictionary then adds its
		// source immediately, so popDictionary only restores the scope.
		this.dictionaryConfiguration.setAll(all);
		this.state = State.DICTIONARIES_SCOPE;
	}

	@Override
	public void popDictionaries() {
		McAssert.assertTrue(this.state == State.DICTIONARIES_SCOPE, "In order to pop dictionaries we must be in the dictionaries scope");
		// The dictionary configuration is built here and set on the spec builder, replacing the
		// EMPTY default.
		this.configurationSpecBuilder.setDictionaryConfiguration(this.dictionaryConfiguration.build());
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void pushDictionary(String source) {
		McAssert.assertTrue(this.state == State.DICTIONARIES_SCOPE, "In order to push a dictionary we must be in the dictionaries scope");
		this.dictionaryConfiguration.addDictionary(source);
		this.state = State.DICTIONARY_SCOPE;
	}

	@Override
	public void popDictionary() {
		McAssert.assertTrue(this.state == State.DICTIONARY_SCOPE, "In order to pop a dictionary we must be in the dictionary scope");
		this.state = State.DICTIONARIES_SCOPE;
	}

	@Override
	public void pushPopups(MiOpt<MiExpression<McBooleanDataValue>> restrain, MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder) {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE, "In order to push popups we must be in the configuration scope");
		// For example, pushPopups with restrain r and no sort order stores r under ALL_POPUPS and
		// leaves popupOrders unchanged; a following pushPopup with key k, no restrain and order o
		// stores o under k.
		addRestrain(MiPopupConfiguration.ALL_POPUPS, restrain);
		addSortOder(MiPopupConfiguration.ALL_POPUPS, sortOrder);
		this.state = State.POPUPS_SCOPE;
	}

	@Override
	public void popPopups() {
		McAssert.assertTrue(this.state == State.POPUPS_SCOPE, "In order to pop popups we must be in the popups scope");
		// A fresh popup builder is given both maps, which hold entries from every popups scope
		// pushed on this stack so far.
		final McPopupConfiguration.Builder popupConfigurationBuilder = new McPopupConfiguration.Builder();
		popupConfigurationBuilder.addPopupRestrains(this.popupRestrains);
		popupConfigurationBuilder.addPopupOrders(this.popupOrders);
		this.configurationSpecBuilder.setPopupConfiguration(popupConfigurationBuilder.build());
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void pushPopup(MiKey popupName, MiOpt<MiExpression<McBooleanDataValue>> restrain, MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder) {
		McAssert.assertTrue(this.state == State.POPUPS_SCOPE, "In order to push popup we must be in the popups scope");
		addRestrain(popupName, restrain);
		addSortOder(popupName, sortOrder);
		this.state = State.POPUP_SCOPE;
	}

	@Override
	public void popPopup() {
		McAssert.assertTrue(this.state == State.POPUP_SCOPE, "In order to push popup we must be in the popup scope");
		this.state = State.POPUPS_SCOPE;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McConfigurationSpecStack: ").append(super.toString());
		return sb.toString();
	}

	/**
	 *
	 ***********************************************************************
	 * Private helper functions
	 ***********************************************************************
	 */
	private void addRestrain(MiKey popupName, MiOpt<MiExpression<McBooleanDataValue>> restrain) {
		// An absent restrain leaves any earlier entry for the same popup untouched.
		if (restrain.isDefined()) {
			this.popupRestrains.putTS(popupName, restrain.get());
		}
	}

	private void addSortOder(MiKey popupName, MiOpt<MiPopupConfiguration.MePopupSortOrder> sortOrder) {
		if (sortOrder.isDefined()) {
			this.popupOrders.putTS(popupName, sortOrder.get());
		}
	}
}
