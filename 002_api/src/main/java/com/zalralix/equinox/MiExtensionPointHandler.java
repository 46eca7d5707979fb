package com.zalralix.equinox;

import com.zalralix.util.MiOpt;

/**
 * Converts an extension contribution to T; none skips the contribution.
 */
public interface MiExtensionPointHandler<T> {

	MiOpt<T> handleExtensionContribution(MiExtensionPoint.MiExtensionContribution contribution);
}
