/*
 * Builds Kerberos settings from a string option map, reading the realm, kdc and spn options under
 * an optional key prefix and an optional realms list of REALM=KDC pairs. fromOptionMap returns
 * none if any of the three required options is missing, after logging the full prefixed key. It
 * also returns none if anything throws, including a parse error from parseRealms. Otherwise the
 * settings hold a realm map whose first entry is the default realm mapped to its KDC, followed by
 * the parsed pairs, wrapped with asUnmodifiable.
 */
package com.zalralix.api.security;

import com.google.common.base.Strings;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.parser.McParserException;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McKerberosSettings implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(McKerberosSettings.class);

	private static final MiKey AUTH_KRB5_REALM = McKey.key("realm");
	private static final MiKey AUTH_KRB5_KDC = McKey.key("kdc");
	private static final MiKey AUTH_KRB5_SPN = McKey.key("spn");
	private static final MiKey AUTH_KRB5_REALMS = McKey.key("realms");

	/**
	 * String.split takes a regular expression, so the separators are quoted to make "," and "="
	 * match literally.
	 */
	private static final String REALM_KDC_PAIR_LIST_SEPARATOR = Pattern.quote(",");
	private static final String REALM_KDC_PAIR_SEPARATOR = Pattern.quote("=");
	/**
	 * Indexes into the two-element result of splitting one pair on "=".
	 */
	private static final int REALM = 0;
	private static final int KDC = 1;

	public static final MiOpt<McKerberosSettings> fromOptionMap(MiMap<MiKey, String> options, MiKey prefix)
	{
		try {
			MiOpt<String> optRealm = options.getOptTS(prefixed(prefix, AUTH_KRB5_REALM));
			if (!optRealm.isDefined()) {
				logMissing(prefix, AUTH_KRB5_REALM);
				return McOpt.none();
			}
			MiOpt<String> optKdc = options.getOptTS(prefixed(prefix, AUTH_KRB5_KDC));
			if (!optKdc.isDefined()) {
				logMissing(prefix, AUTH_KRB5_KDC);
				return McOpt.none();
			}
			MiOpt<String> optSpn = options.getOptTS(prefixed(prefix, AUTH_KRB5_SPN));
			if (!optSpn.isDefined()) {
				logMissing(prefix, AUTH_KRB5_SPN);
				return McOpt.none();
			}
			// Unlike the three options above, realms may be absent, in which case the map holds
			// only the default pair.
			MiOpt<String> optRealms = options.getOptTS(prefixed(prefix, AUTH_KRB5_REALMS));
			MiKey realm = McKey.key(optRealm.get());
			MiKey kdc = McKey.key(optKdc.get());
			MiKey spn = McKey.key(optSpn.get());
			// The default realm goes into the map before parseRealms runs, so its pair comes first
			// and the extra pairs follow.
			MiMap<MiKey, MiKey> realms = McTypeSafe.createLinkedHashMap();
			realms.put(realm, kdc);
			if (optRealms.isDefined()) {
				parseRealms(optRealms.get(), realms);
			}

			McKerberosSettings kerberosSettings = new McKerberosSettings(realm, kdc, spn, realms.asUnmodifiable());
			return McOpt.opt(kerberosSettings);
		}
		catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Unexpected error interpreting Kerberos settings. Bad configuration?", e);
			}
			return McOpt.none();
		}
	}

	/**
	 * With an undefined prefix the bare key is looked up; otherwise the lookup key is
	 * prefix.concat(key).
	 */
	static final MiKey prefixed(MiKey prefix, MiKey key)
	{
		if (prefix.isUndefined()) {
			return key;
		}
		return prefix.concat(key);
	}

	static void logMissing(MiKey prefix, MiKey key)
	{
		if (logger.isErrorEnabled()) {
			logger.error("Kerberos settings are not complete, because required option is missing: {}", prefixed(prefix, key));
		}
	}

	/**
	 * For "A.COM = kdc1, B.COM=kdc2", splitting on "," gives "A.COM = kdc1" and " B.COM=kdc2", and
	 * each part split on "=" and trimmed yields A.COM to kdc1 and B.COM to kdc2. A null or empty
	 * string adds nothing. A pair such as "A=B=C" or "A" does not split into exactly two parts and
	 * throws.
	 */
	static void parseRealms(String realmKdcPairsStr, MiMap<MiKey, MiKey> destination) throws McParserException
	{
		if (!Strings.isNullOrEmpty(realmKdcPairsStr)) {
			String[] realmKdcPairs = realmKdcPairsStr.split(REALM_KDC_PAIR_LIST_SEPARATOR);
			for (String realmKdcPairStr : realmKdcPairs) {
				String[] realmKdcPair = realmKdcPairStr.split(REALM_KDC_PAIR_SEPARATOR);
				if (realmKdcPair.length != 2) {
					throw new McParserException("Expected REALM=KDC, but found: " + realmKdcPairStr);
				}
				// Trimming each side allows spaces around "=" and ",".
				MiKey realm = McKey.key(realmKdcPair[REALM].trim());
				if (!realm.isDefined()) {
					throw new McParserException("Realm must not be empty");
				}
				MiKey kdc = McKey.key(realmKdcPair[KDC].trim());
				if (!kdc.isDefined()) {
					throw new McParserException("KDC must not be empty");
				}
				destination.putTS(realm, kdc);
			}
		}
	}

	private final MiKey realm;
	private final MiKey kdc;
	private final MiKey serviceName;
	private final MiMap<MiKey, MiKey> realms;

	private McKerberosSettings(MiKey realm, MiKey kdc, MiKey serviceName, MiMap<MiKey, MiKey> realms)
	{
		this.realm = realm;
		this.kdc = kdc;
		this.serviceName = serviceName;
		this.realms = realms;
	}

	public MiKey getRealm()
	{
		return realm;
	}

	public MiKey getKdc()
	{
		return kdc;
	}

	public MiKey getServiceName()
	{
		return serviceName;
	}

	/**
	 * Holds the default realm as well as any pairs from the realms option.
	 */
	public MiMap<MiKey, MiKey> getRealms()
	{
		return realms;
	}

	@Override
	public String toString()
	{
		return "McKerberosSettings [realm=" + realm + ", kdc=" + kdc + ", serviceName=" + serviceName + ", realms=" + realms + "]";
	}

}
