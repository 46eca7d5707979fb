/*
 * Backs each popup-enum literal with a delegate that knows its literal name, alias, type and data
 * value. The create overloads turn strings into literal names and look up the enum class's TYPE
 * field by reflection, but read that field only when the type is first needed. The data value,
 * holding type name, literal name and ordinal, is built lazily once. dataValue() then adds a
 * per-call title or clears a stale one, and on its first successful run checks the ordinal against
 * the value registered with the provider manager.
 */
package com.zalralix.api.data.popup.internal;

import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.datavalue.provider.McPopupProviderManager;
import com.zalralix.api.data.popup.MiPopupEnum;
import com.zalralix.api.data.popup.MiPopupType;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;
import com.zalralix.util.lazy.MiLazyInspector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McPopupEnum<E extends MiPopupEnum<E>> implements MiPopupEnum<E> {

	private static final MiText EMPTY = McText.empty();

	private static final String TYPE_MEMBER = "TYPE";
	private static final Logger logger = LoggerFactory.getLogger(McPopupEnum.class);

	private final MiLazyInspector<McPopupDataValue> popupVal;
	private final Supplier<MiKey> typeName;
	private final Supplier<MiPopupType<E>> type;
	private final MiLiteralName literalName;
	private final MiLiteralName literalAlias;
	private final MiOpt<Supplier<MiText>> titleSupOpt;

	/**
	 * Set by the first resolveDataValue call and reset to false when the ordinal check fails, so a
	 * failing check runs again on the next call instead of being skipped; read and written only
	 * inside the synchronized resolveDataValue.
	 */
	private boolean ordinalChecked = false;

	@SuppressWarnings("null")
	private static <EE extends MiPopupEnum<EE>> MiLazyInspector<McPopupDataValue> initPopupDataValue(
			final Supplier<MiPopupType<EE>> enumPopupTypeSub, final Supplier<MiKey> typeNameSup,
			final MiLiteralName literalName, final MiOpt<MiText> titleOpt, final boolean isLocalizable) {

		// Both suppliers are lazy, so the TYPE field is not read while the delegate is
		// constructed; a delegate built from an enum constant's constructor would otherwise see
		// the field unset, because Java initializes enum constants before the class's other static
		// fields.
		MiLazyInspector<Integer> ordinalSup = McLazy.immutable(() -> enumPopupTypeSub.get().ordinal(literalName));
		final MiLazyInspector<McPopupDataValue> lazyPopupVal;
		// A title supplier makes the value localizable: it is stored without a title, and
		// resolveDataValue attaches a fresh title on each call; otherwise the fixed title, or
		// EMPTY when none was given, is built in once.
		if(isLocalizable) {
			lazyPopupVal = McLazy.immutable(() -> McPopupDataValue.create(typeNameSup.get(), literalName, ordinalSup.get()));
		} else {
			final MiText title = titleOpt.getElse(EMPTY);
			lazyPopupVal = McLazy.immutable(() -> McPopupDataValue.create(title, typeNameSup.get(), literalName, ordinalSup.get()));
		}
		return lazyPopupVal;
	}

	private McPopupEnum(final Supplier<MiPopupType<E>> popupType, final MiLiteralName literalName, final MiLiteralName literalAlias,
			final MiOpt<Supplier<MiText>> titleSup, final MiOpt<MiText> title) {

		super();
		this.type = popupType;
		this.literalName = literalName;
		this.literalAlias = literalAlias;
		this.titleSupOpt = titleSup;
		// Resolves the type through the supplier on every call, so the name follows whatever the
		// TYPE field holds at that time.
		this.typeName = () -> popupType.get().name();
		this.popupVal = initPopupDataValue(this.type, this.typeName, literalName, title, titleSup.isDefined());
	}

	private boolean isLocaleChanged() {
		final MiOpt<Locale> contextLocale = McPopupProviderManager.getContextLocale();
		final MiOpt<Locale> popupLocale = popupVal.get().getLocale();
		return !contextLocale.equalsTS(popupLocale);
	}

	/**
	 * The field is looked up eagerly, so a missing TYPE field fails at creation, while its
	 * modifiers and value are checked on every call of the returned supplier.
	 */
	private static <EE extends MiPopupEnum<EE>> Supplier<MiPopupType<EE>> getTypeSupplier(final Class<? extends MiPopupEnum<EE>> clazz, final String fieldName) {
		final MiLazy<Field> field = McLazy.immutable();
		try {
			field.set(clazz.getDeclaredField(fieldName));
		} catch(final Exception e) {
			if(logger.isErrorEnabled()) {
				logger.error("Static public field: '{}' is not decleared for popup enum class: '{}'", fieldName, clazz.getName());
			}
			if(logger.isErrorEnabled()) {
				logger.error("Exception: ", e);
			}
			throw McError.create("Static public field: '" + fieldName + "' is not decleared for popup enum type: '" + clazz.getName() + "'. " + e.getMessage());
		}

		final Supplier<MiPopupType<EE>> popupTypeSupplier = () -> {
			final int modifiers = field.get().getModifiers();
			if(Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
				try {
					field.get().setAccessible(true);
					final MiPopupType<EE> popupType = (MiPopupType<EE>)field.get().get(null);
					return popupType;
				} catch(final Exception e) {
					if(logger.isErrorEnabled()) {
						logger.error("Static public field: '{}' is not decleared for popup enum class: '{}'", fieldName, clazz.getName());
					}
					if(logger.isErrorEnabled()) {
						logger.error("Exception: ", e);
					}
					throw McError.create("Static public field: '" + fieldName + "' is not decleared for popup enum type: '" + clazz.getName() + "'. "
							+ e.getMessage());
				}
			} else {
				if(logger.isErrorEnabled()) {
					logger.error("Field: '{}' must be decleared static and public in popup enum class: '{}'", fieldName, clazz.getName());
				}
				throw McError.create("Field: '" + fieldName + "' must be decleared static and public in popup enum class: '" + clazz.getName() + "'");
			}
		};
		return popupTypeSupplier;
	}

	private static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Supplier<MiPopupType<EE>> popupType,
			final String literalNameStr, final String literalAliasStr,
			final MiOpt<Supplier<MiText>> titleSup, final MiOpt<MiText> title) {

		final MiLiteralName literalName = McPopupCommon.literalName(literalNameStr);
		final MiLiteralName literalAlias = McPopupCommon.literalName(literalAliasStr);
		return new McPopupEnum<EE>(popupType, literalName, literalAlias, titleSup, title);
	}

	private static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Class<EE> clazz, final String literalName, final String literalAlias,
			final MiOpt<Supplier<MiText>> titleSup, final MiOpt<MiText> title) {
		try {
			final Supplier<MiPopupType<EE>> popupType = getTypeSupplier(clazz, TYPE_MEMBER);
			return create(popupType, literalName, literalAlias, titleSup, title);
		} catch(final Exception e) {
			throw McError.create(e);
		}
	}

	public static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Class<EE> clazz, final String literalName, final String literalAlias) {
		return create(clazz, literalName, literalAlias, McOpt.none(), McOpt.none());
	}

	public static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Class<EE> clazz, final String literalName, final Supplier<MiText> titleFunc) {
		return create(clazz, literalName, literalName, McOpt.opt(titleFunc), McOpt.none());
	}

	/**
	 * An empty name yields NIL, in which case the title function is dropped and the plain overload
	 * is used; e.g. "" leads to create(clazz, "") with no title.
	 */
	public static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Class<EE> clazz, final String literalNameStr, final Function<MiLiteralName, MiText> titleFunc) {
		final MiLiteralName literalName = McPopupCommon.literalName(literalNameStr);
		if(!literalName.isNil()) {
			final Supplier<MiText> titleSup = () -> titleFunc.apply(literalName);
			return create(clazz, literalNameStr, titleSup);
		} else {
			return create(clazz, literalNameStr);
		}
	}

	public static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Class<EE> clazz, final String literalName, final MiText title) {
		return create(clazz, literalName, literalName, McOpt.none(), McOpt.opt(title));
	}

	public static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Class<EE> clazz, final String literalName) {
		return create(clazz, literalName, literalName);
	}

	/**
	 * Supplies "nil" for name and alias; McPopupType asserts that the first value of every enum
	 * type has a literal like McLiteralName.NIL.
	 */
	public static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final Class<EE> clazz) {
		return create(clazz, "nil", "nil");
	}

	@SuppressWarnings("unchecked")
	public static <EE extends MiPopupEnum<EE>> MiPopupEnum<EE> create(final EE enumConstant) {
		// Constants with a body are instances of an anonymous subclass, so getDeclaringClass is
		// needed to reach the enum type that declares TYPE.
		final Class<?> clazz = enumConstant instanceof Enum ? ((Enum<?>)enumConstant).getDeclaringClass() : enumConstant.getClass();
		final Class<EE> clazzEE = (Class<EE>)clazz;
		return create(clazzEE, enumConstant.name());
	}

	@Override
	public McPopupEnum<E> enumValue() {
		return this;
	}

	@Override
	public String name() {
		return literalName.asString();
	}

	@Override
	public MiKey typeName() {
		return typeName.get();
	}

	@Override
	public MiPopupType<E> type() {
		return type.get();
	}

	@Override
	public MiLiteralName literalName() {
		return literalName;
	}

	@Override
	public MiLiteralName literalAlias() {
		return literalAlias;
	}

	@Override
	public McPopupDataValue dataValue() {
		return resolveDataValue();
	}

	/**
	 * Synchronized so the one-time ordinal check and its flag are not raced. The check runs before
	 * any title is applied, so a wrong ordinal throws even when a title supplier is set.
	 */
	private synchronized McPopupDataValue resolveDataValue() {
		McPopupDataValue popupDataValue = popupVal.get();
		ordinalCheck(popupDataValue);
		if(titleSupOpt.isDefined()) { // otherwise fall back on current locale or default
			// The supplier is called on every resolution, so the returned copy carries the title
			// it produces now rather than one cached in popupVal.
			final MiText title = titleSupOpt.get().get();
			popupDataValue = popupDataValue.copy(title);
		} else if(isLocaleChanged()) {
			popupDataValue = popupDataValue.copy(McText.empty());
		}
		return popupDataValue;
	}

	/**
	 * Compares the lazily computed value with the provider manager's value for the same type and
	 * literal; if the manager has none, the check still counts as done. Only the first call
	 * performs the check, and the return value tells whether this call was that first one.
	 */
	private boolean ordinalCheck(final McPopupDataValue popupDataValue) {
		final boolean firstCall = !ordinalChecked;
		if(firstCall) {
			ordinalChecked = true;
			final MiOpt<McPopupDataValue> ordinalTestPDV = McPopupProviderManager.getPopupValue(typeName.get(), literalName);
			if(ordinalTestPDV.isDefined() && ordinalTestPDV.get().getValue() != popupDataValue.getValue()) {
				ordinalChecked = false;
				throw McError.create("Order of literal: '" + literalName.asString() + "' in java representation of popup-enum type: '" + typeName.get().asString()
						+ "' is not correct");
			}
		}
		return firstCall;
	}

}
