package com.zalralix.api.links;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.MiDeque;

import java.util.ListIterator;

/**
 * Also a ListIterator over the pane path. Iterating moves a shared cursor, which affects isDefined
 * and peekNext.
 */
public interface MiWorkspaceLink extends ListIterator<MiPaneLink>, MiLink{

	public MiKey getWorkspaceName();



	MiKey getIconName();

	MiText getTitle();

	MiPluginId getWorkspacePluginId();

	/**
	 * Returns the next pane without moving the cursor, and fails when none is left.
	 */
	MiPaneLink peekNext();

	MiKey getTargetPaneName();

	MiKey getTargetPaneField();

	/**
	 * True only when the link itself and every pane link are complete.
	 */
	boolean isComplete();

	/**
	 * @return true if the option has a link.
	 * This means that the workspace is defined and not only the start pane or a link
	 * without a beginning
	 */
	boolean isDefined();

	/**
	 * Complete the build link using a list of pane names.
	 * If a pane name hits a link already in the pane path, that link is used.
	 * Otherwise a new empty link with only the pane name is used
	 * (this does not guarantee that the resulting link is valid - due to up/down operations)
	 * @param panes A list of pane names
	 * @return a completed workspace link as stated above
	 */
	public MiWorkspaceLink completeLink(final MiDeque<MiKey> panes);

}
