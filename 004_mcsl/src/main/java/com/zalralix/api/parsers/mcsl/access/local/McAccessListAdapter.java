/*
 * Presents a list of MCSL workspace items as keys. Each item's source string is converted by
 * McNamespace.normalize only as iteration reaches it.
 */
package com.zalralix.api.parsers.mcsl.access.local;

import com.zalralix.util.McNamespace;
import com.zalralix.util.MiKey;

import java.util.Iterator;
import java.util.List;

import jaxb.mcsl.structure.XWorkspaceItem;

class McAccessListAdapter implements Iterable<MiKey> {

	public McAccessListAdapter(List<XWorkspaceItem> accessList) {
		this.accessList = accessList;
	}

	@Override
	public Iterator<MiKey> iterator() {
		// Each iterator walks the backing list afresh, and it refuses removal.
		final Iterator<XWorkspaceItem> iterator = accessList.iterator();
		return new Iterator<MiKey>() {

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public MiKey next() {
				final XWorkspaceItem xWorkspaceItem = iterator.next();
				final String source = xWorkspaceItem.getSource();
				return McNamespace.normalize(source);
			}

			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}
		};
	}

	private final List<XWorkspaceItem> accessList;
}
