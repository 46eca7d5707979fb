/*
 * Interface for walking a parsed XMMSL menu structure: process hands its contents to a handler
 * through callbacks for items, item references, groups, scopes and if/else-if/else branches.
 */
package com.zalralix.api.parsers.menu;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.MiPluginId;

import jaxb.mmsl.structure.XMMSL;

public interface MiMenuVisitor {
  void process(XMMSL mmsl, MiHandler handler);

  public interface MiHandler {
    void item(MiKey itemKey, MiText itemLabel, MiKey icon, MiKey workspaceName, MiPluginId pluginId);

    void itemRef(MiKey itemKey, MiText itemLabel, MiKey icon, MiKey workspaceName, MiPluginId pluginId);

    void startMenuScope();

    void endMenuScope();

    void startAutoScope();

    void endAutoScope();

    void group(MiText groupLabel, MiKey groupName, MiKey icon);

    void endGroup();

    /**
     * Gives the raw condition text together with its already-resolved boolean value, so a handler
     * need not evaluate the condition itself.
     */
    void startIf(String condition, boolean resolvedValue);

    void endIf();

    void startElseIf(String condition, boolean resolvedValue);

    void endElseIf();

    void startElse();

    void endElse();

  }
}
