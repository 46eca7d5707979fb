// Stand-in for the host's MiClientContext (nothing in the tree implements it): the context of one
// client session as a host keeps it, with the session's Subject, environment, regional settings,
// callback handler and the principals each login rule has added to the Subject.
package com.zalralix.stubs.server;

import com.zalralix.api.McRegionalSettings;
import com.zalralix.api.MiClientContext;
import com.zalralix.api.MiRegionalSettings;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.environment.McEnvironment;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentity;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.security.Principal;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * A principal added for a login rule joins the Subject; removing it takes it out of both. The
 * login rules are those that have principals in the context.
 */
public final class McStubClientContext implements MiClientContext {

	private static final long serialVersionUID = 1L;

	private final MiIdentity identity = new MiIdentity.UUID();
	private final Subject subject = new Subject();
	private final Map<MiKey, MiSet<Principal>> principalsByRule = new LinkedHashMap<>();
	private MiEnvironment environment = McEnvironment.UNDEFINED;
	private MiRegionalSettings regionalSettings = new McRegionalSettings();
	private transient MiCallbackHandler callbackHandler;

	public McStubClientContext(final MiCallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	@Override
	public MiIdentity getIdentity() {
		return this.identity;
	}

	@Override
	public Subject getSubject() {
		return this.subject;
	}

	@Override
	public synchronized MiEnvironment getEnvironment() {
		return this.environment;
	}

	@Override
	public synchronized MiRegionalSettings getRegionalSettings() {
		return this.regionalSettings;
	}

	@Override
	public synchronized MiCallbackHandler getCallbackHandler() {
		return this.callbackHandler;
	}

	@Override
	public synchronized MiSet<MiKey> getLoginRules() {
		return McTypeSafe.createLinkedHashSet(this.principalsByRule.keySet());
	}

	@Override
	public synchronized MiOpt<MiKey> getLoginRuleFromPrincipal(final Principal principal) {
		for (final Map.Entry<MiKey, MiSet<Principal>> entry : this.principalsByRule.entrySet()) {
			if (entry.getValue().contains(principal)) {
				return McOpt.opt(entry.getKey());
			}
		}
		return McOpt.none();
	}

	@Override
	public synchronized MiSet<Principal> getPrincipalsFromLoginRule(final MiKey loginRuleKey) {
		final MiSet<Principal> principals = this.principalsByRule.get(loginRuleKey);
		return principals == null ? McTypeSafe.createLinkedHashSet() : McTypeSafe.createLinkedHashSet(principals);
	}

	@Override
	public synchronized void addPrincipal(final Principal principal, final MiKey loginRuleKey) {
		removePrincipal(principal);
		this.principalsByRule.computeIfAbsent(loginRuleKey, k -> McTypeSafe.createLinkedHashSet()).add(principal);
		this.subject.getPrincipals().add(principal);
	}

	@Override
	public synchronized boolean removePrincipal(final Principal principal) {
		this.principalsByRule.values().forEach(principals -> principals.remove(principal));
		this.principalsByRule.values().removeIf(MiSet::isEmpty);
		return this.subject.getPrincipals().remove(principal);
	}

	@Override
	public synchronized void clearPrincipals() {
		this.principalsByRule.clear();
		this.subject.getPrincipals().clear();
	}

	@Override
	public synchronized void setEnvironment(final MiEnvironment newEnvironment) {
		this.environment = newEnvironment;
	}

	@Override
	public synchronized void setRegionalSettings(final MiRegionalSettings newRegionalSettings) {
		this.regionalSettings = newRegionalSettings;
	}

	@Override
	public synchronized void setCallbackHandler(final MiCallbackHandler newCallbackHandler) {
		this.callbackHandler = newCallbackHandler;
	}

	@Override
	public String toString() {
		return "McStubClientContext [" + this.identity + ", rules=" + this.principalsByRule.keySet() + "]";
	}

}
