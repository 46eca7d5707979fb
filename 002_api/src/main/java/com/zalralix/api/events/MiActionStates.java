package com.zalralix.api.events;

import com.zalralix.util.MiKey;

/**
 * Used to enable and disable actions and to query action states.
 */
public interface MiActionStates {

	/**
	 * Self-typed so that actions(...) returns the concrete enabler or disabler, letting calls
	 * chain.
	 */
	interface MiActionSetter<T extends MiActionSetter> {

		/**
		 * Action enabler|disabler.
		 * 
		 * @param key the first of the actions to set the action state for
		 * @param keys more actions to set the action state for
		 * @return this object
		 */
		T actions(MiKey key, MiKey... keys);

		/**
		 * Action enabler|disabler.
		 * 
		 * @param name the first of the actions to set the action state for
		 * @param names more actions to set the action state for
		 * @return this object
		 */
		T actions(String name, String... names);

	}

	/**
	 * Every method returns this object, so calls chain, for example enable().create().update().
	 */
	public interface MiActionEnabler extends MiActionSetter<MiActionEnabler> {

		/**
		 * Enable all actions
		 * 
		 * @return this object
		 */
		MiActionEnabler all();

		/**
		 * Enable the initialize and read action
		 * 
		 * @return this object
		 */
		MiActionEnabler initialize();

		/**
		 * Enable the create, put/paste action
		 * 
		 * @return this object
		 */
		MiActionEnabler create();

		/**
		 * Enable the showRecord action
		 * 
		 * @return this object
		 */
		MiActionEnabler read();

		/**
		 * Enable the update action
		 * 
		 * @return this object
		 */
		MiActionEnabler update();

		/**
		 * Enable the delete action
		 * 
		 * @return this object
		 */
		MiActionEnabler delete();

		/**
		 * Enable ReportToFile
		 * 
		 * @return this object
		 */
		MiActionEnabler printThis();

		/**
		 * Enable PrintDialog
		 * 
		 * @return this object
		 */
		MiActionEnabler print();

		/**
		 * Redeclared with the concrete type; T is already MiActionEnabler, so this only documents
		 * the chained return.
		 */
		@Override
		MiActionEnabler actions(MiKey key, MiKey... keys);

		@Override
		MiActionEnabler actions(String name, String... names);

	}

	/**
	 * Every method returns this object, so calls chain, for example disable().delete().print().
	 */
	public interface MiActionDisabler extends MiActionSetter<MiActionDisabler> {

		/**
		 * Disable all actions
		 * 
		 * @return this object
		 */
		MiActionDisabler all();

		/**
		 * Disable the initialize and read action
		 * 
		 * @return this object
		 */
		MiActionDisabler initialize();

		/**
		 * Disable the create, put/paste action
		 * 
		 * @return this object
		 */
		MiActionDisabler create();

		/**
		 * Disable the showRecord action
		 * 
		 * @return this object
		 */
		MiActionDisabler read();

		/**
		 * Disable the update action
		 * 
		 * @return this object
		 */
		MiActionDisabler update();

		/**
		 * Disable the delete action
		 * 
		 * @return this object
		 */
		MiActionDisabler delete();

		/**
		 * Disable ReportToFile
		 * 
		 * @return this object
		 */
		MiActionDisabler printThis();

		/**
		 * Disable PrintDialog
		 * 
		 * @return this object
		 */
		MiActionDisabler print();

		/**
		 * Redeclared with the concrete type; T is already MiActionDisabler, so this only documents
		 * the chained return.
		 */
		@Override
		MiActionDisabler actions(MiKey key, MiKey... keys);

		@Override
		MiActionDisabler actions(String name, String... names);

	}

	/**
	 * Answers for one action, as chosen by initialize(), create(), read(), update(), delete(),
	 * printThis(), print() or action(...).
	 */
	public interface MiEnablednessChecker {

		/**
		 * Indicate whether the requested action is enabled.
		 * 
		 * @return true if the action is enabled
		 */
		boolean isEnabled();

		/**
		 * Indicate whether the requested action is disabled.
		 * 
		 * @return true if the action is disabled
		 */
		boolean isDisabled();

	}

	/**
	 * Action states where all actions are enabled by default.
	 * 
	 * @return the action states
	 */
	MiActionStates defaultAll();

	/**
	 * Action states where only the basic action <code>add</code> is enabled by default.
	 * 
	 * @return the action states
	 */
	MiActionStates defaultAdded();

	/**
	 * Enable the specific actions
	 * 
	 * @return an enabler
	 */
	MiActionEnabler enable();

	/**
	 * Enable the specific actions
	 * 
	 * @return an enabler
	 */
	MiActionEnabler enable(MiKey key);

	/**
	 * Disable the specific actions
	 * 
	 * @return a disabler
	 */
	MiActionDisabler disable();

	/**
	 * Disable the specific actions
	 * 
	 * @return a disabler
	 */
	MiActionDisabler disable(MiKey key);

	/**
	 * Is initialize or read action enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker initialize();

	/**
	 * Is create/insert action enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker create();

	/**
	 * Is show record action enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker read();

	/**
	 * Is update action enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker update();

	/**
	 * Is delete action enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker delete();

	/**
	 * Is ReportToFile enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker printThis();

	/**
	 * Is PrintDialog enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker print();

	/**
	 * some custom action enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker action(MiKey key);

	/**
	 * some custom action enabled/disabled.
	 * 
	 * @return a checker for the action
	 */
	MiEnablednessChecker action(String name);

}
