/*
 * Read-only reference: a title, one key field and one supplement field.
 */
package com.zalralix.api.workspace.request.connection;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

public interface MiReferenceSpec {

	MiText getTitle();

	MiKey getKeyField();

	MiKey getSupplementField();
}
