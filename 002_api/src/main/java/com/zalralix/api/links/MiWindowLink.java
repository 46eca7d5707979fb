/*
 * Exposes a window link's URI part, inner link and target window.
 */
package com.zalralix.api.links;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public interface MiWindowLink {
	String toUriPart();
	MiOpt<MiLink> getLink();
	MiKey getTargetWindowName();
}
