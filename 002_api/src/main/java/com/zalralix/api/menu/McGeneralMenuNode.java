/*
 * Generic menu tree node that holds a key, a payload of type T, a "current" flag and an ordered
 * list of child nodes. Children are appended with addSubNode and read back through the interface
 * view. No parent link is kept, so the same node can be added under several parents, or twice
 * under one.
 */
package com.zalralix.api.menu;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

public class McGeneralMenuNode<T> implements MiGeneralMenuNode<T>, Serializable {

	private final MiKey id;

	private final MiList<McGeneralMenuNode<T>> subnodes = McTypeSafe.createArrayList();

	private static final long serialVersionUID = 1L;
	private final T data;
	/**
	 * Starts false in the constructor, and only setCurrent changes it.
	 */
	private boolean isCurrent;

	public McGeneralMenuNode(MiKey id, T data) {
		this.id = id;
		this.data = data;
		this.isCurrent = false;
	}

	public void addSubNode(McGeneralMenuNode<T> subnode) {
		subnodes.add(subnode);
	}

	@Override
	public MiKey getId() {
		return id;
	}

	@Override
	public Iterable<MiGeneralMenuNode<T>> getSubNodes() {
		return McClassUtil.convertIterable(subnodes);
	}

	@Override
	public boolean hasSubNodes() {
		boolean value = subnodes.isEmpty();

		if (value) {
			return false;
		}

		return true;
	}

	@Override
	public T getdata() {
		return data;
	}

	public boolean isCurrent() {
		return isCurrent;
	}

	public void setCurrent(boolean isCurrentValue) {
		this.isCurrent = isCurrentValue;
	}

}
