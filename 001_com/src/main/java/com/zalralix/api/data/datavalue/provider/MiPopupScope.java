package com.zalralix.api.data.datavalue.provider;

import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOptionalContent;

/**
 * The manager consults isPopupTypeInScope before asking a provider for a type map. It then checks
 * isPopupInScope on the looked-up content from every cache and provider, and a false result moves
 * the search to the next source.
 */
public interface MiPopupScope {

	/**
	 * Override if popup type is part of this
	 *
	 * @param typeName
	 * @return true if typename is part of the provider
	 */
	boolean isPopupTypeInScope(MiKey typeName);

	/**
	 * Override if popup value is part of this
	 *
	 * @param popupDataValueOcp
	 * @return true if popup is part of the provider
	 */
	boolean isPopupInScope(MiOptionalContent<McPopupDataValue> popupDataValueOcp);

}
