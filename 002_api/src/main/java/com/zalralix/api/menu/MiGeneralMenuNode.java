/*
 * Read-only view of a generic menu tree node: its key, payload and children.
 */
package com.zalralix.api.menu;

import com.zalralix.util.MiKey;

import java.io.Serializable;

public interface MiGeneralMenuNode<T> extends Serializable {

	public Iterable<MiGeneralMenuNode<T>> getSubNodes();

	public boolean hasSubNodes();

	public MiKey getId();

	public T getdata();

}
