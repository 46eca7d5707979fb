package com.zalralix.api.menu;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;

import java.io.Serializable;

/**
 * Attributes of a menu node: the workspace an item opens, the node's name, title, plugin and icon,
 * and whether it is an item or a group.
 */
public class McMenuItemAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kind of menu node.
	 */
	public enum MenuType {
		ITEM,
		GROUP
	}

	private final MiKey workspaceName;
	private final MiKey name;
	private final MiText title;
	private final MiPluginId pluginId;
	private final MiKey icon;
	private final MenuType type;

	public McMenuItemAttributes(MiKey workspaceName, MiKey name, MiText title, MiPluginId pluginId, MiKey icon, MenuType type) {
		this.workspaceName = workspaceName;
		this.name = name;
		this.title = title;
		this.pluginId = pluginId;
		this.icon = icon;
		this.type = type;
	}

	/**
	 * Attributes without a plugin (the plugin id is undefined).
	 */
	public McMenuItemAttributes(MiKey workspaceName, MiKey name, MiText title, MiKey icon, MenuType type) {
		this(workspaceName, name, title, McPluginId.undefined(), icon, type);
	}

	public MiKey getWorkspaceName() {
		return workspaceName;
	}

	public MiKey getName() {
		return name;
	}

	public MiText getTitle() {
		return title;
	}

	public MiPluginId getPluginId() {
		return pluginId;
	}

	public MiKey getIcon() {
		return icon;
	}

	public boolean isGroup() {
		return type == MenuType.GROUP;
	}

	public boolean isItem() {
		return type == MenuType.ITEM;
	}
}
