/*
 * Base for popup value providers: a subclass supplies the values of one popup type through
 * getPopupTypeValues. getPopupMap indexes those values by literal name into a map built by the
 * caller's supplier. The nested McPopupScope, created only through the two popupScope factories,
 * decides whether a popup type, and a group of popup values, fall within an optional set of type
 * names and an optional requested locale. A scope's fields are final, so it keeps the settings it
 * was created with.
 */
package com.zalralix.api.data.datavalue.provider;

import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptionalContent;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class McAbstractPopupValueProvider implements MiPopupValueProvider {

  static final class McPopupScope implements MiPopupScope {

    /**
     * When none, isPopupInScope skips the locale check. Likewise, a none
     * supportedPopupTypeNamesOpt lets every type through.
     */
    private final MiOpt<Locale> requestedLocaleOpt;
    private final MiOpt<MiSet<MiKey>> supportedPopupTypeNamesOpt;

    /**
     * Decides the outcome for a value that has no locale of its own while a locale is requested.
     */
    private final boolean acceptUndefinedLocale;

    private McPopupScope(final MiOpt<Locale> requestedLocale, final MiOpt<MiSet<MiKey>> supportedPopupTypeNamesOpt, final boolean acceptUndefinedLocale) {
      this.supportedPopupTypeNamesOpt = supportedPopupTypeNamesOpt;
      this.requestedLocaleOpt = requestedLocale;
      this.acceptUndefinedLocale = acceptUndefinedLocale;
    }

    private McPopupScope(final MiOpt<Locale> requestedLocale, final MiSet<MiKey> supportedPopupTypeNames, final boolean acceptUndefinedLocale) {
      this(requestedLocale, McOpt.opt(McTypeSafe.hashSet(supportedPopupTypeNames)), acceptUndefinedLocale);
    }

    /**
     * No type filter, and acceptUndefinedLocale is false. A scope for Locale.GERMAN therefore
     * rejects a value that has no locale.
     */
    private McPopupScope(final MiOpt<Locale> requestedLocale) {
      this(requestedLocale, McOpt.none(), false);
    }

    private boolean isLocaleInScope(final McPopupDataValue candidatePopupDV, final Locale requestedLocale) {
      final MiOpt<Locale> locale = candidatePopupDV.getLocale();
      if(locale.isNone()) {
        return acceptUndefinedLocale;
      }
      return McLocaleUtil.equalsTS(locale.get(), requestedLocale);
    }

    @Override
    public boolean isPopupTypeInScope(final MiKey popupTypeName) {
      if(supportedPopupTypeNamesOpt.isNone()) {
        return true;
      }
      else if(supportedPopupTypeNamesOpt.get().containsTS(popupTypeName)) {
        return true;
      }
      else {
        return false;
      }
    }

    @Override
    public boolean isPopupInScope(final MiOptionalContent<McPopupDataValue> popupDvOc) {
      // Undefined content is never in scope, and this early return also guards the getAny().get()
      // call below.
      if(!popupDvOc.isDefined()) {
        return false;
      }

      // The type is read from a single element only, whereas the locale loop below checks every
      // element. One value with a different locale, or without a locale when that is not accepted,
      // puts the whole content out of scope.
      final MiKey popupType = popupDvOc.getAny().get().getPopupType();
      if(!isPopupTypeInScope(popupType)) {
        return false;
      }

      if(requestedLocaleOpt.isNone()) {
        return true;
      }
      else {
        final Locale requestedLocale = requestedLocaleOpt.get();
        for(final McPopupDataValue popupDataValue : popupDvOc) {
          if(!isLocaleInScope(popupDataValue, requestedLocale)) {
            return false;
          }
        }
        return true;
      }

    }

  }

  @Override
  public MiMap<MiLiteralName, McPopupDataValue> getPopupMap(final MiKey typeName, final Supplier<MiMap<MiLiteralName, McPopupDataValue>> mapSupplier) {
    final MiCollection<McPopupDataValue> popupValues = getPopupTypeValues(typeName);
    // Map keys come from getLiteralName and the values are the popup values themselves. The
    // concrete map is whatever mapSupplier builds.
    final MiMap<MiLiteralName, McPopupDataValue> popupTypeMap = popupValues.stream().collect(
            McCollectors.toMap(
                    pdv -> pdv.getLiteralName(),
                    Function.identity(),
                    mapSupplier)
    );
    return popupTypeMap;
  }

  protected abstract MiCollection<McPopupDataValue> getPopupTypeValues(MiKey typeName);

  /**
   * Passing a type-name set limits isPopupTypeInScope to exactly those names. The one-argument
   * overload accepts every type and rejects values that have no locale.
   */
  protected static MiPopupScope popupScope(final MiOpt<Locale> requestedLocale, final MiSet<MiKey> supportedPopupTypeNames, final boolean acceptUndefinedLocale) {
    return new McPopupScope(requestedLocale, supportedPopupTypeNames, acceptUndefinedLocale);
  }

  protected static MiPopupScope popupScope(final MiOpt<Locale> requestedLocale) {
    return new McPopupScope(requestedLocale);
  }

}
