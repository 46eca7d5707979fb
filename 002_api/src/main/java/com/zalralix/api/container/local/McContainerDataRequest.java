/*
 * A tree of container pane nodes for a data request, with lookups of panes by name.
 */
package com.zalralix.api.container.local;

import com.zalralix.api.container.MiContainerPaneNode;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.api.workspace.request.MiWorkspacePaneRequestDescriptor;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.tree.McTree;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.NoSuchElementException;

/**
 * Node, identifier and descriptor types are fixed to pane nodes, identifiers and workspace pane
 * request descriptors.
 */
public class McContainerDataRequest extends McTree<MiContainerPaneNode, MiIdentifier, MiWorkspacePaneRequestDescriptor> {
	
	private static final long serialVersionUID = 1L;
	
	public McContainerDataRequest(MiContainerPaneNode rootNode) {
		super(rootNode);
	}
	
	/**
	 * Built on findPanes: zero matches and two or more matches both throw NoSuchElementException,
	 * with different messages, and exactly one match is returned.
	 */
	public MiContainerPaneNode findPane(MiPaneName paneName) throws NoSuchElementException {
		final MiList<MiContainerPaneNode> panes = findPanes(paneName);
		switch (panes.size()) {
		case 0:
			throw new NoSuchElementException("No pane named '" + paneName.asString() + "' in request tree");
		case 1:
			return panes.get(0);
		default:
			throw new NoSuchElementException("No unique pane named '" + paneName.asString() + "' in request tree");
		}
	}
	
	/**
	 * Walks every node the tree iterates over and collects those whose pane name equals the given
	 * one via equalsTS. It returns a new list, which is empty when nothing matches. paneName is
	 * the receiver of equalsTS, so it must not be null.
	 */
	public MiList<MiContainerPaneNode> findPanes(MiPaneName paneName) {
		final MiList<MiContainerPaneNode> panes = McTypeSafe.createArrayList();
		for (MiContainerPaneNode pane : this) {
			if (paneName.equalsTS(pane.getPaneName())) {
				panes.add(pane);
			}
		}
		return panes;
	}
	
}
