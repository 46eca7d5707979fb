/*
 * User-level principal that layers optional credentials and an identity over a database principal.
 * Name parts, user information, auth keys and expiry are read from the current credentials on each
 * call, so setCredentials changes all of them. Equality and hash code use only the identity. Each
 * public constructor either creates that identity at random or takes it from a given UUID.
 */
package com.zalralix.api.security;

import com.zalralix.api.credentials.MiReconnectCredentials;
import com.zalralix.api.credentials.MiResolvedLoginCredentials;
import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentity;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.timeout.McFixedExpirable;
import com.zalralix.util.timeout.MiExpirable;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Server side security principal that represents a user.
 */

public class McZalralixUserPrincipal extends McZalralixPrincipal implements MiExpirable {

	private static final long serialVersionUID = 1L;

	private MiOpt<MiUserCredentials> credentials;

	private final MiIdentity identity;

	/**
	 * Every other constructor ends here. The given principal feeds the parent copy constructor.
	 */
	private McZalralixUserPrincipal(final MiOpt<MiUserCredentials> userCredentials, final MiIdentity identity, final McZalralixPrincipal principal) {
		super(principal);
		credentials = userCredentials;
		this.identity = identity;
	}

	/**
	 * Shares the source's credentials and identity, so a copy of the same class equals the source.
	 */
	protected McZalralixUserPrincipal(final McZalralixUserPrincipal userPrincipal) {
		this(userPrincipal.credentials, userPrincipal.identity, userPrincipal);
	}

	public McZalralixUserPrincipal(final MiUserCredentials userCredentials, final MiKey databaseShortName) {
		this(McOpt.opt(userCredentials), databaseShortName, WORLD_LOCALE);
	}

	/**
	 * Database and locale are wrapped in a system principal that serves only as input to the
	 * parent copy constructor.
	 */
	public McZalralixUserPrincipal(final MiOpt<MiUserCredentials> userCredentials, final MiKey databaseShortName, final Locale locale) {
		this(userCredentials, new MiIdentity.UUID(), new McZalralixSystemPrincipal(databaseShortName, locale));
	}

	public McZalralixUserPrincipal(final MiUserCredentials userCredentials, final McZalralixPrincipal other) {
		this(McOpt.opt(userCredentials), new MiIdentity.UUID(), other);
	}

	/**
	 * Two instances of this class built with the same UUID share an identity and so are equal.
	 */
	public McZalralixUserPrincipal(final MiOpt<MiUserCredentials> userCredentials, final MiKey databaseShortName, final Locale locale,
		final UUID uuid) {
		this(userCredentials, new MiIdentity.UUID(uuid), new McZalralixSystemPrincipal(databaseShortName, locale));
	}

	@Override
	public boolean isComplete() {
		// Needs the parent to be complete and the credentials to exist and report themselves
		// complete.
		if (super.isComplete()) {
			if (credentials.isDefined()) {
				return credentials.get().isComplete();
			}
			return false;
		}
		return false;
	}

	@Override
	public String getName() {
		final StringBuilder upn = new StringBuilder();
		final String systemName = super.getName();
		// The user part is picked by McKey.getPrioritized from user name, login name and role key.
		// Empty parts are skipped, so system name S, user bob and role admin give S\bob\admin.
		final String userName = McKey.getPrioritized(getUserName(), getLoginName(), getRoleInstanceKey().stringValue()).asString();
		final String userRole = getUserRole();
		upn.append(systemName);
		if (!userName.isEmpty()) {
			upn.append("\\").append(userName);
		}
		if (!userRole.isEmpty()) {
			upn.append("\\").append(userRole);
		}
		return upn.toString();
	}

	private MiExpirable getExpirable() {
		// Credentials that implement MiExpirable decide expiry. Otherwise a McFixedExpirable of
		// Long.MAX_VALUE is used.
		final MiOpt<MiExpirable> expirableCredentials = McOpt.optcast(credentials, MiExpirable.class);
		return expirableCredentials.getElse(new McFixedExpirable(Long.MAX_VALUE));
	}

	@Override
	public boolean isExpired() {
		return getExpirable().isExpired();
	}

	@Override
	public long getValidTime() {
		return getExpirable().getValidTime();
	}

	public String getUserName() {
		if (getUserInformation().isDefined()) {
			return getUserInformation().get().getUserName();
		}
		return "";
	}

	public McStringDataValue getRoleInstanceKey() {
		if (getUserInformation().isDefined()) {
			return getUserInformation().get().getKey();
		}
		return McStringDataValue.emptyServerLimited();
	}

	public String getUserRole() {
		if (getUserInformation().isDefined()) {
			return getUserInformation().get().getRoleName();
		}
		return "";
	}

	public String getLoginName() {
		if (credentials.isDefined()) {
			return credentials.get().getLoginName();
		}
		return "";
	}

	public MiOpt<McZalralixUserInformation> getUserInformation() {
		// User information exists only for resolved login credentials. Any other credential type,
		// or no credentials, gives none, and the getters above then return empty values.
		if (credentials.isDefined() && credentials.get() instanceof MiResolvedLoginCredentials) {
			return McOpt.opt(((MiResolvedLoginCredentials) credentials.get()).getUserInformation());
		}
		return McOpt.none();
	}

	@SuppressWarnings("unchecked")
	public Set<MiKey> getAuthKeys() {
		// Only reconnect credentials carry auth keys. Otherwise the result is the immutable empty
		// set.
		return credentials.flatMap(McClassUtil.castOpt(MiReconnectCredentials.class)).map(MiReconnectCredentials::getAuthKeys).getElse(Collections.emptySet());
	}

	public MiOpt<MiUserCredentials> getCredentials() {
		return credentials;
	}

	public void setCredentials(final MiUserCredentials newCredentials) {
		// Credentials can be replaced but never cleared, since null is rejected.
		McAssert.assertNotNull(newCredentials, "User credentials cannot be null");
		credentials = McOpt.opt(newCredentials);
	}

	public McZalralixSystemPrincipal getSystemPrincipal() {
		// A new system principal is built from this one on every call.
		return new McZalralixSystemPrincipal(this);
	}

	public MiIdentity getIdentity() {
		return identity;
	}

	@Override
	public String toString() {
		// Also prints System.identityHashCode, which tells apart instances that share an identity
		// and so compare equal.
		final StringBuilder sb = new StringBuilder();
		sb.append("McZalralixUserPrincipal [name=");
		sb.append(getName());
		sb.append(", credentials=");
		sb.append(credentials);
		sb.append(", hash=");
		sb.append(hashCode());
		sb.append(", identity=");
		sb.append(identity);
		sb.append(", class=@");
		sb.append(System.identityHashCode(this));
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + identity.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class check keeps subclass instances from equaling this class's instances,
		// even with the same identity.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McZalralixUserPrincipal other = (McZalralixUserPrincipal) obj;
		if (!identity.equals(other.identity)) {
			return false;
		}
		return true;
	}
}
