/*
 * Name of a literal that can be matched against keys or strings, tested for nil, and rendered as
 * expression text, optionally quoted, or as a plain string.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.MiLogTag;
import com.zalralix.util.errorhandling.MiUserTag;
import com.zalralix.util.internal.MiKeyDelegator;

public interface MiLiteralName extends MiKeyDelegator<MiLiteralName>, MiUserTag, MiLogTag {

	boolean isLike(MiKey key);

	boolean isLike(String str);

	boolean isNil();

	String asExprString();

	String asExprString(boolean quoted);

	String asString();

}
