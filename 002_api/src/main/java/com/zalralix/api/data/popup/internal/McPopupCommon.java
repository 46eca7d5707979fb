/*
 * Shared helpers for popup internals: turning a literal key or string into a literal name, with
 * NIL for an undefined key or empty string, and deriving a popup type name from an enum class's
 * simple name.
 */
package com.zalralix.api.data.popup.internal;

import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.popup.MiPopupEnum;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

public final class McPopupCommon {

	private static final MiKey MT = McKey.key("Mt");
	private static final MiKey ME = McKey.key("Me");
	private static final MiKey MI = McKey.key("Mi");
	private static final MiKey MC = McKey.key("Mc");
	private static final MiSet<MiKey> ZALRALIX_CLASS_PREFIXS = McTypeSafe.<MiKey> hashSet().append(MC, MI, ME, MT);

	private McPopupCommon() {}

	public static MiLiteralName literalName(MiKey literalKey) {
		return literalKey.isUndefined() ? McLiteralName.NIL : McLiteralName.literalName(literalKey);
	}

	public static MiLiteralName literalName(String literalStr) {
		return literalStr.isEmpty() ? McLiteralName.NIL : McLiteralName.literalName(literalStr);
	}

	// Popup name is the simple class name without a leading Mc/Mi/Me/Mt prefix
	static <EE extends MiPopupEnum<EE>> MiKey getPopupName(Class<EE> clazz) {
		MiKey name = McKey.key(clazz.getSimpleName());
		// Capping at length minus one keeps a name of exactly two letters whole: for "Mc", len is
		// 1, so no prefix is removed and the name never becomes empty.
		int len = Math.min(2, name.length() - 1);
		MiKey prefix = name.substring(0, len);
		if(len == 2 && ZALRALIX_CLASS_PREFIXS.containsTS(prefix)) {
			name = name.substring(len);
		}
		return name;
	}
}
