package com.zalralix.api;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.util.MiIdentity;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.security.Principal;

import javax.security.auth.Subject;

/**
 * Interface that represents the context for a session client.
 */
public interface MiClientContext
		extends MiIdentity.Provider, Serializable {

	/**
	 * The Id an object of this class is identified by.
	 * @return The Id.
	 */
	@Override
	public MiIdentity getIdentity();

	/**
	 * Get the Subject that represents the user.
	 * @return The session Subject.
	 */
	public Subject getSubject();

	/**
	 * Get the environment that this context uses.
	 * @return The used environment.
	 */
	public MiEnvironment getEnvironment();

	/**
	 * Get the regional settings of this session.
	 * @return The regional settings.
	 */
	public MiRegionalSettings getRegionalSettings();

	/**
	 * Get the callback handler used for this context.
	 * @return The callback handler.
	 */
	public MiCallbackHandler getCallbackHandler();

	/**
	 * Login rules for the user of this session.
	 * @return Login rules.
	 */
	public MiSet<MiKey> getLoginRules();

	/**
	 * Get the key to the login rule of the provided principal.
	 * @param principal the principal
	 * @return The optional key to the login rule.
	 */
	public MiOpt<MiKey> getLoginRuleFromPrincipal(final Principal principal);

	/**
	 * Get the Principals belonging to the login rule with the provided key.
	 * @param loginRuleKey Key to login rule.
	 * @return The Principals belonging to the provided login rule.
	 */
	public MiSet<Principal> getPrincipalsFromLoginRule(final MiKey loginRuleKey);

	/**
	 * Add a principal to this context.
	 * @param principal The principal to add.
	 * @param loginRuleKey The key to the login rule of the principal.
	 */
	public void addPrincipal(final Principal principal, final MiKey loginRuleKey);

	/**
	 * Remove a principal.
	 * @param principal The principal to remove.
	 * @return {@code true} if removed, {@code false} if not there.
	 */
	public boolean removePrincipal(final Principal principal);

	/**
	 * Remove all principals.
	 */
	public void clearPrincipals();

	/**
	 * Set the environment for this context.
	 * @param environment The used environment.
	 */
	public void setEnvironment(final MiEnvironment environment);

	/**
	 * Replace the regional settings of this session.
	 * @param regionalSettings The new set of regional settings.
	 */
	public void setRegionalSettings(final MiRegionalSettings regionalSettings);

	/**
	 * Replace the callback handler.
	 * @param callbackHandler The new callback handler.
	 */
	public void setCallbackHandler(final MiCallbackHandler callbackHandler);

}
