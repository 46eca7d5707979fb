/*
 * Builds one MiConfiguration through a sequence of push and pop calls, tracking the current
 * nesting scope in a state field and checking it with McAssert on each call. Callers start with
 * pushConfiguration, open and close the update sites, dictionaries and popups sections inside it,
 * and end with popConfiguration. popConfiguration assembles the spec and publishes the
 * configuration through getConfiguration. The update site list, the popup restraint and order maps
 * and the dictionary builder are created once per stack and handed by reference to the built
 * objects.
 */
package com.zalralix.api.configuration;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.popupfilter.MeSortOrder;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

/**
 * Builder for configuration specs.
 * <p>
 * This is purely a smart stack that keeps track of the actual configuration state through push/pop
 * and handles the building within the stack state.
 */
public final class McConfigurationSpecStack implements MiConfigurationSpecStack, MiConfigurationSpecStack.MiStackBuilder {

	/**
	 * Scopes nest in three ways under the configuration scope: update sites with locations,
	 * dictionaries with single dictionaries, and popups with single popups. Each pop returns to
	 * the enclosing scope.
	 */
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
	 * Starts as null rather than UNDEFINED, so every scope check other than the one in
	 * pushConfiguration finds its condition false until pushConfiguration runs.
	 */
	private State state;
	/**
	 * Stays none until popConfiguration completes.
	 */
	private MiOpt<MiConfiguration> configurationPtr = McOpt.none();
	private McConfiguration.Builder configurationBuilder;
	private MiConfigurationSpec configurationSpec;
	private McConfigurationSpec.Builder configurationSpecBuilder;
	private final MiList<MiUpdateSite> updateSites = McTypeSafe.createArrayList();
	private McUpdateSite.Builder updateSiteBuilder;
	private final MiMap<MiKey, MiExpression<McBooleanDataValue>> popupRestrains = McTypeSafe.createHashMap();
	private final MiMap<MiKey, MeSortOrder> popupOrders = McTypeSafe.createHashMap();
	private McPopupConfiguration.Builder popupConfigurationBuilder;
	private McUpdateSite currentLocation;
	private final McDictionaryConfiguration.Builder dictionaryConfiguration = new McDictionaryConfiguration.Builder();

	private McConfigurationSpecStack() {
		// empty
	}

	/**
	 * Creates a builder of an empty configuration spec stack
	 *
	 * @return the builder on stack
	 */
	public static MiStackBuilder create() {
		return new McConfigurationSpecStack();
	}

	@Override
	public MiConfigurationSpecStack build() {
		// The stack is its own built result, so one object carries both the push and pop methods
		// and getConfiguration.
		return this;
	}

	@Override
	public MiOpt<MiConfiguration> getConfiguration() {
		return this.configurationPtr;
	}

	@Override
	public void pushConfiguration() {
		// Only the two outer builders are renewed here. The update site list, the popup maps and
		// the dictionary builder remain the ones the stack was created with.
		this.configurationBuilder = new McConfiguration.Builder();
		this.configurationSpecBuilder = new McConfigurationSpec.Builder();
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void popConfiguration() {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE,
				"In order to pop configuration we must be in the configuration scope");
		// Sections that were never pushed leave the spec builder's defaults in place. For example,
		// pushConfiguration, pushUpdateSites, pushUpdateSiteLocation, popUpdateSiteLocation,
		// popUpdateSites, popConfiguration gives a spec with one update site,
		// McDictionaryConfiguration.EMPTY and McPopupConfiguration.EMPTY.
		this.configurationSpec = this.configurationSpecBuilder.build();
		this.configurationBuilder.setConfigurationSpecs(this.configurationSpec);
		this.configurationPtr = McOpt.opt(this.configurationBuilder.build());
		this.state = State.UNDEFINED;
	}

	@Override
	public void pushUpdateSites() {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE,
				"In order to update sites we must be in the configuration scope");
		this.state = State.UPDATESITES_SCOPE;
	}

	@Override
	public void popUpdateSites() {
		McAssert.assertTrue(this.state == State.UPDATESITES_SCOPE,
				"In order to pop update sites we must be in the update site scope");
		// Passes the shared list itself, so the spec sees every site added to it.
		this.configurationSpecBuilder.setUpdateSites(this.updateSites);
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void pushUpdateSiteLocation(final MiExpression<McStringDataValue> location,
			final MiList<MiExpression<McDataValue>> arguments) {
		McAssert.assertTrue(this.state == State.UPDATESITES_SCOPE,
				"In order to push update locations we must be in the update sites scope");
		this.updateSiteBuilder = new McUpdateSite.Builder(location);
		this.updateSiteBuilder.setArguments(arguments);
		// The site is built at push time, and the matching pop only appends it to the list.
		this.currentLocation = this.updateSiteBuilder.build();
		this.state = State.UPDATELOCATION_SCOPE;
	}

	@Override
	public void popUpdateSiteLocation() {
		McAssert.assertTrue(this.state == State.UPDATELOCATION_SCOPE,
				"In order to pop update locations we must be in the update location scope");
		this.updateSites.add(this.currentLocation);
		this.currentLocation = null;
		this.state = State.UPDATESITES_SCOPE;
	}

	@Override
	public void pushDictionaries(final boolean all) {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE,
				"In order to add dictionaries we must be in the configuration scope");
		this.dictionaryConfiguration.setAll(all);
		this.state = State.DICTIONARIES_SCOPE;
	}

	@Override
	public void popDictionaries() {
		McAssert.assertTrue(this.state == State.DICTIONARIES_SCOPE,
				"In order to pop dictionaries we must be in the dictionaries scope");
		// Builds from the single dictionary builder, so the result includes every dictionary
		// pushed so far and the last all flag that was set.
		this.configurationSpecBuilder.setDictionaryConfiguration(this.dictionaryConfiguration.build());
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void pushDictionary(final String source) {
		McAssert.assertTrue(this.state == State.DICTIONARIES_SCOPE,
				"In order to push a dictionary we must be in the dictionaries scope");

		this.dictionaryConfiguration.addDictionary(source);
		this.state = State.DICTIONARY_SCOPE;
	}

	@Override
	public void popDictionary() {
		McAssert.assertTrue(this.state == State.DICTIONARY_SCOPE,
				"In order to pop a dictionary we must be in the dictionary scope");
		// Nothing is left to finish, because the dictionary was already recorded at push time.
		this.state = State.DICTIONARIES_SCOPE;
	}

	@Override
	public void pushPopups(final MiExpression<McBooleanDataValue> restrain, final MiOpt<MeSortOrder> sortOrder) {
		McAssert.assertTrue(this.state == State.CONFIGURATION_SCOPE,
				"In order to push popups we must be in the configuration scope");
		this.popupConfigurationBuilder = new McPopupConfiguration.Builder();
		// The section-wide restraint, and the sort order when one is given, go under the
		// ALL_POPUPS key beside the per-popup entries that pushPopup adds.
		this.popupRestrains.putTS(MiPopupConfiguration.ALL_POPUPS, restrain);
		if (sortOrder.isDefined()) {
			this.popupOrders.putTS(MiPopupConfiguration.ALL_POPUPS, sortOrder.get());
		}
		this.state = State.POPUPS_SCOPE;
	}

	@Override
	public void popPopups() {
		McAssert.assertTrue(this.state == State.POPUPS_SCOPE,
				"In order to pop popups we must be in the popups scope");
		// Both maps are handed over by reference, not copied.
		this.popupConfigurationBuilder.addPopupRestrains(this.popupRestrains);
		this.popupConfigurationBuilder.addPopupOrders(this.popupOrders);
		this.configurationSpecBuilder.setPopupConfiguration(this.popupConfigurationBuilder.build());
		this.state = State.CONFIGURATION_SCOPE;
	}

	@Override
	public void pushPopup(final MiKey popupName, final MiExpression<McBooleanDataValue> restrain,
			final MiOpt<MeSortOrder> sortOrder) {
		McAssert.assertTrue(this.state == State.POPUPS_SCOPE,
				"In order to push popup we must be in the popups scope");
		this.popupRestrains.putTS(popupName, restrain);
		if(sortOrder.isDefined()) {
			this.popupOrders.putTS(popupName, sortOrder.get());
		}
		this.state = State.POPUP_SCOPE;
	}

	@Override
	public void popPopup() {
		McAssert.assertTrue(this.state == State.POPUP_SCOPE,
				"In order to push popup we must be in the popup scope");
		this.state = State.POPUPS_SCOPE;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Prints Object's default identity string, not the collected state.
		sb.append("McConfigurationSpecStack: ").append(super.toString());
		return sb.toString();
	}

}
