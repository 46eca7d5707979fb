package com.zalralix.api.parsers.mdml.macros;

import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.util.MiOpt;

import jaxb.mdml.structure.XFragment;

/**
 * Looks up the fragment behind an included layout name. Gives none when the name cannot be
 * resolved.
 */
public interface MiIncludedLayoutResolver {

	/**
	 * Resolves an included layout, based on the layout name (not null)
	 *
	 * @param layoutName the layout name to resolve (not null)
	 * @return either layout, or none if non-resolvable
	 */
	MiOpt<XFragment> findIncludedLayout(MiLayoutName layoutName);

}
