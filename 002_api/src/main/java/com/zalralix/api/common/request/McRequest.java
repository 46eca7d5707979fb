/*
 * Carries a request's identity and a mutable set of login rules. The constructors chain down to
 * one that stores the identity and copies the given rules into the request's own set, which
 * addLoginRule and addLoginRules then extend.
 */
package com.zalralix.api.common.request;

import com.zalralix.api.security.McLoginRules;
import com.zalralix.util.MiIdentity;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collection;
import java.util.Collections;

/**
 * Contains parameters of a request for the metadata, this could be a description of the document/view requested
 * or parameters enabling the VM to load the given document.
 *
 */
public class McRequest implements MiRequest, MiIdentity.Provider {

	private static final long serialVersionUID = 1L;

	/**
	 * A single shared read-only view holding only McLoginRules.ZALRALIX, used whenever a
	 * constructor is given no rules.
	 */
	private static final Collection<MiKey> DEFAULT_LOGIN_RULES = Collections.unmodifiableCollection(McTypeSafe.createHashSet(McLoginRules.ZALRALIX));

	private final MiSet<MiKey> loginRules = McTypeSafe.createHashSet();
	private final MiIdentity id;

	public McRequest() {
		this(new MiIdentity.UUID());
	}

	public McRequest(Collection<MiKey> loginRules) {
		this(new MiIdentity.UUID(), loginRules);
	}

	public McRequest(MiIdentity id) {
		this(id, DEFAULT_LOGIN_RULES);
	}

	public McRequest(MiIdentity id, Collection<MiKey> loginRules) {
		this.id = id;
		// Rules are added into this instance's own set, so later additions to it never change the
		// collection that was passed in, including the shared default.
		this.loginRules.addAll(loginRules);
	}

	@Override
	public MiSet<MiKey> getLoginRules() {
		return this.loginRules;
	}

	@Override
	public MiIdentity getIdentity() { return this.id; }

	public void addLoginRules(MiSet<MiKey> additionalLoginRules) {
		this.loginRules.addAll(additionalLoginRules);
	}

	public void addLoginRule(MiKey additionalLoginRule) {
		this.loginRules.add(additionalLoginRule);
	}


}
