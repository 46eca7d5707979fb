package com.zalralix.api.data.datavalue.provider;

import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Locale;
import java.util.function.Supplier;

/**
 * Supplies popup values per popup type, with a scope that may depend on an optional locale. Static
 * types are fetched and dynamic types are created, and either may be answered from cached values.
 * The supplier passed to getPopupMap matters only for dynamic types.
 */
public interface MiPopupValueProvider {

	/** Get the popup scope for an optional locale.
	 *
	 * @param locale The locale to use (or an empty optional)
	 * @return The popup scope for the given locale.
	 */
	MiPopupScope getPopupScope(MiOpt<Locale> locale);

	/**
	 * Returns the name of the popup types for which local values may be known.
	 *
	 * @return A set of all defined popup type names.
	 */
	MiSet<MiKey> getPopupTypeNames();

	/** Check if this popup type name is of the static kind.
	 *
	 * @param popupTypeName The name of the popup type to check
	 * @return True if the given popup type is static, false otherwise
	 */
	boolean isStaticPopupType(MiKey popupTypeName);

	/** Get the map of popup values for this popup type.
	 * <p>
	 * Will provide the map of values either by returning already cached values or
	 * fetching (static popup) or creating (dynamic popup types)
	 *
	 * @param popupTypeName Name of the popup type to retrieve
	 * @param dynamicPopupDefaultMapSupplier In case this popup type is dynamic, the value provider must be called if cached values are requested
	 * @return A map of popup values from literal name to the actual popup value.
	 */
	MiMap<MiLiteralName, McPopupDataValue> getPopupMap(MiKey popupTypeName, Supplier<MiMap<MiLiteralName, McPopupDataValue>> dynamicPopupDefaultMapSupplier);

}
