/*
 * Mutable menu entry whose key and text properties start as undefined values and are filled in
 * through setters, while its Integer id is fixed at construction. Ids come from a class-wide
 * counter, so entries created one after another get 0, 1, 2 and so on.
 */
package com.zalralix.api.menu;

import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

public class McMenuEntry implements MiMenuEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * Incremented once per constructor call. Because it is static it is not serialized, so it
	 * starts at 0 again in each JVM.
	 */
	private static int nextId = 0;

	private final Integer id;

	private MiKey iconName = McKey.undefined();

	private MiKey layoutName = McKey.undefined();

	private MiKey workspaceName = McKey.undefined();

	private MiText title = McText.undefined();

	private MiText toolTipText = McText.undefined();

	public McMenuEntry() {
		id = nextId++;
	}

	@Override
	public MiKey getIconName() {
		return iconName;
	}

	@Override
	public MiKey getLayoutName() {
		return layoutName;
	}

	@Override
	public MiText getTitle() {
		return title;
	}

	@Override
	public MiText getToolTipText() {
		return toolTipText;
	}

	@Override
	public MiKey getWorkspaceName() {
		return workspaceName;
	}

	public void setIconName(MiKey iconName) {
		this.iconName = iconName;
	}

	public void setLayoutName(MiKey layoutName) {
		this.layoutName = layoutName;
	}

	public void setWorkspaceName(MiKey workspaceName) {
		this.workspaceName = workspaceName;
	}

	public void setTitle(MiText title) {
		this.title = title;
	}

	public void setToolTipText(MiText toolTipText) {
		this.toolTipText = toolTipText;
	}

	@Override
	public Integer getId() {
		return id;
	}

}
