/*
 * Names a popup literal by a key: the given text has backslashes stripped and is then normalized,
 * the normalized key becomes the identity held by the delegating base class, and the stripped
 * input key is kept alongside it for serialization. Construction rejects a literal whose
 * normalized key is not defined, except for a lone underscore and for a fully undefined input,
 * which yields a nil instance. Expression strings wrap the name in backslashes when needed and
 * cache that choice lazily. Serialization sends only the input text, which is rebuilt through the
 * same factory on read.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.datavalue.internal.McPopupUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.internal.McKeyDelegator;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class McLiteralName extends McKeyDelegator<MiLiteralName> implements MiLiteralName {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("boxing")
	private static final Pattern ID = Pattern.compile("^[a-zA-Z_]\\w*$");

	public static final String NIL_TOKEN = "nil";

	private static final MiKey NIL_KEY = McKey.key(NIL_TOKEN);

	public static final MiLiteralName NIL = new McLiteralName();

	private static final String BS = "\\";
	private final MiLazy<MiKey> exprKey = McLazy.immutable();
	private final MiKey inputKey;

	private McLiteralName(MiKey normalizedKey, MiKey inputKey) {
		super(normalizedKey);
		this.inputKey = inputKey;
	}

	// Special case used for nil, i.e., the empty literal
	private McLiteralName() {
		super(NIL_KEY);
		this.inputKey = NIL_KEY;
	}

	/*
	 * To cover current behavior we need to allow underscore-literals.
	 */
	@Deprecated
	private static void validateLiteralKey(MiKey normalizedKey, MiKey pureLiteralKey) {
		// Throws only when the normalized key is not defined, unless both keys are undefined (the
		// nil case) or the stripped key is an underscore.
		if ((!normalizedKey.isDefined()) && !(normalizedKey.isUndefined() && pureLiteralKey.isUndefined())) {
			if (McPopupUtils.isUnderscore(pureLiteralKey)) {
				return;
			}
			throw new IllegalArgumentException("Popup literal cannot be empty");
		}
	}

	private static void validateLiteralKey(MiKey normalizedKey, MiKey pureLiteralKey, boolean allowSolitaryUnderscoreLiteral) {
		if (allowSolitaryUnderscoreLiteral) {
			validateLiteralKey(normalizedKey, pureLiteralKey);
		} else {
			// Strict mode: any undefined normalized key is rejected, underscore or not.
			if (normalizedKey.isUndefined()) {
				throw new IllegalArgumentException("Popup literal cannot be empty");
			}
		}
	}

	private static McLiteralName createClass(MiKey literalKey) {
		// Backslashes come off before normalizing, and validation then sees both the stripped and
		// the normalized form.
		MiKey pureLiteralKey = McPopupUtils.stripBS(literalKey);
		MiKey normalizedKey = McPopupUtils.normalizeLiteral(pureLiteralKey, false);
		validateLiteralKey(normalizedKey, pureLiteralKey, true);
		if (pureLiteralKey.isUndefined() && pureLiteralKey.isUndefined()) {
			return new McLiteralName();
		}
		return new McLiteralName(normalizedKey, pureLiteralKey);
	}

	// ---- McKeyDelegator methods:

	@Override
	protected MiLiteralName createThis(MiKey key) {
		return createClass(key);
	}

	@Override
	public String toString() {
		return new StringBuilder("McLiteralKey [").append(super.toString()).append(", inputKey: ").append(this.inputKey).append("]").toString();
	}

	// ---- Object constructors:

	private static McLiteralName createClass(String literalKey) {
		return createClass(McKey.key(literalKey));
	}

	public static MiLiteralName literalName(String literalValue) {
		return createClass(literalValue);
	}

	public static MiLiteralName literalName(MiKey literalKey) {
		return createClass(literalKey);
	}

	// ---- Functions:

	public static MiOpt<MiLiteralName> literalNameOpt(MiKey literalKey) {
		try {
			// Any exception from parsing, such as the empty-literal IllegalArgumentException,
			// becomes none instead of propagating.
			return McOpt.opt(literalName(literalKey));
		} catch (final Exception e) {
			return McOpt.<MiLiteralName>none();
		}
	}

	@Override
	public boolean isLike(MiKey key) {
		// Parses the key through the same factory and then compares with equalsTS; a key that
		// fails to parse gives false.
		MiOpt<MiLiteralName> literalKeyOpt = literalNameOpt(key);
		if (literalKeyOpt.isNone()) {
			return false;
		}
		return equalsTS(literalKeyOpt.get());
	}

	@Override
	public boolean isLike(String str) {
		return isLike(McKey.key(str));
	}

	@Override
	public boolean isNil() {
		return equalsTS(NIL);
	}

	@Override
	public String asExprString() {
		return asExprString(true);
	}

	public String asUserString() {
		return McPopupUtils.literal2UserString(asKey());
	}

	@Override
	public String asLogString() {
		return asString();
	}

	private final MiLazy.MiInitializer<MiKey> exprKeyInitializer = new MiLazy.MiInitializer<MiKey>() {
		@Override
		public MiKey initialize() {
			// Example: abc matches and its key is used as is, while 1x fails and becomes 1x
			// wrapped in backslashes.
			final Matcher m = ID.matcher(asString());
			if (m.matches()) {
				return asKey();
			} else {
				return McKey.key(new StringBuilder(BS).append(asString()).append(BS).toString());
			}
		}
	};

	@Override
	public String asExprString(final boolean alwaysBackslash) {
		if (alwaysBackslash) {
			return new StringBuilder(BS).append(asKey().asString()).append(BS).toString();
		}
		// Computed on the first call and reused after that, since the name never changes.
		return exprKey.setOnce(exprKeyInitializer).get().asString();
	}

	// ---- Serialization:

	private Object writeReplace() {
		McLiteralProxy serializedValue = new McLiteralProxy(this);
		return serializedValue;
	}

	private static final class McLiteralProxy implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String literalString;

		private McLiteralProxy(McLiteralName literal) {
			// Only the stripped input text is stored, not the normalized key.
			this.literalString = literal.inputKey.asString();
		}

		private Object readResolve() {
			// Reruns stripping, normalization and validation, so the object that is read back is
			// built the same way as a freshly created one.
			McLiteralName valueDeserialized = createClass(this.literalString);
			return valueDeserialized;
		}

	}

}
