package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.tuples.MiPair;

/**
 * A field name paired with its data value.
 */
public interface MiNamedDataValue extends MiPair<MiKey,McDataValue> { /*empty*/ }
