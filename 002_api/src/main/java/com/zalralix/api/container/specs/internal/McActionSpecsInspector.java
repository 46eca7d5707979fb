/*
 * Collects every action defined for one pane into a single name-keyed map of action inspectors,
 * built lazily on first use. The iterator, getNames and getOpt each call initialize first, which
 * fills the map in a fixed order: the standard actions found on the pane, then the print action if
 * present, then each named action. The linked hash map keeps that order for iteration. The get and
 * string-key variants delegate to getOpt, and standardActions and specificActions filter the
 * iteration, so every read goes through the same lazy fill.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiActionSpecInspector;
import com.zalralix.api.container.specs.MiActionSpecsInspector;
import com.zalralix.api.container.specs.MiPrintActionSpecInspector;
import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Iterator;

import jaxb.mdsl.structure.XAction;
import jaxb.mdsl.structure.XBaseAction;
import jaxb.mdsl.structure.XBasePane;
import jaxb.mdsl.structure.XCreateBase;
import jaxb.mdsl.structure.XMove;
import jaxb.mdsl.structure.XMoveBase;
import jaxb.mdsl.structure.XPrint;

public class McActionSpecsInspector implements MiActionSpecsInspector {

  private final XBasePane xPane;
  /**
   * Insertion-ordered map from action name to inspector; it stays empty until initialize runs.
   */
  private final MiMap<MiKey, MiActionSpecInspector> actionSpecMap;

  public McActionSpecsInspector(final XBasePane xPane) {
    this.actionSpecMap = McTypeSafe.createLinkedHashMap();
    this.xPane = xPane;
  }

  private void initialize() {

    // An empty map is the only sign that it has not been filled yet, so a pane that yields no
    // actions at all is rescanned on every call.
    if (this.actionSpecMap.isEmpty()) {

      // initialize standard actions

      initializeStandardActions();

      // initialize print action(s)

      final MiOpt<MiPrintActionSpecInspector> printAction = printAction();
      // The print action is stored under its own name alongside the standard actions, keyed by
      // what its inspector reports.
      if (printAction.isDefined()) {
        this.actionSpecMap.putTS(printAction.get().getName(), printAction.get());
      }

      // initialize named actions

      final MiList<XAction> xNamedActions = McMdslUtils.getNamedActions(this.xPane);
      for (final XAction xNamedAction : xNamedActions) {
        final MiActionSpecInspector actionSpecInspector = McActionSpecInspector.namedAction(xNamedAction);
        this.actionSpecMap.putTS(actionSpecInspector.getName(), actionSpecInspector);
      }
    }
  }

  /**
   * Create-based actions are looked for only when the pane has a create element; insert, add and
   * create itself are each added only if present.
   */
  private void initializeStandardActions() {

    // create-based standard actions

    final MiOpt<XCreateBase> xCreate = McMdslUtils.getCreate(this.xPane);
    if (xCreate.isDefined()) {
      addStandardAction(MeStandardPaneAction.INSERT, McMdslUtils.getInsert(xCreate.get()));
      addStandardAction(MeStandardPaneAction.ADD, McMdslUtils.getAdd(xCreate.get()));
      addStandardAction(MeStandardPaneAction.CREATE, xCreate);
    }

    // remaining standard actions

    addStandardAction(MeStandardPaneAction.REFRESH, McMdslUtils.getRead(this.xPane));
    addStandardAction(MeStandardPaneAction.UPDATE, McMdslUtils.getUpdate(this.xPane));
    addStandardAction(MeStandardPaneAction.DELETE, McMdslUtils.getDelete(this.xPane));
    addStandardAction(MeStandardPaneAction.PRINTTHIS, McMdslUtils.getPrintThis(this.xPane));

    // move-based standard actions

    final MiOpt<XMove> xMove = McMdslUtils.getMove(this.xPane);
    if (xMove.isDefined()) {
      // Move sub-actions are read through the XMoveBase view of the move element, and each is
      // added only when defined.
      addStandardAction(MeStandardPaneAction.MOVE_UP, McMdslUtils.getUp((XMoveBase) xMove.get()));
      addStandardAction(MeStandardPaneAction.MOVE_DOWN, McMdslUtils.getDown((XMoveBase) xMove.get()));
      addStandardAction(MeStandardPaneAction.INDENT, McMdslUtils.getIndent((XMoveBase) xMove.get()));
      addStandardAction(MeStandardPaneAction.OUTDENT, McMdslUtils.getOutdent((XMoveBase) xMove.get()));
    }
  }

  /**
   * Skips absent actions, so the map holds only the standard actions that the pane defines; the
   * key is the enum's own key and the enum is kept as the pane action.
   */
  private void addStandardAction(final MeStandardPaneAction action, final MiOpt<? extends XBaseAction> xStandardAction) {
    if (xStandardAction.isDefined()) {
      final MiActionSpecInspector actionSpecInspector = McActionSpecInspector.standardAction(action.asKey(), xStandardAction.get(), action);
      this.actionSpecMap.putTS(actionSpecInspector.getName(), actionSpecInspector);
    }
  }

  @Override
  public Iterator<MiActionSpecInspector> iterator() {
    initialize();
    return this.actionSpecMap.valuesTS().iterator();
  }

  @Override
  public MiCollection<MiKey> getNames() {
    initialize();
    return this.actionSpecMap.keySetTS();
  }

  @Override
  public MiActionSpecInspector get(final MiKey actionName) {
    return getOpt(actionName).get();
  }

  @Override
  public MiActionSpecInspector get(final String actionName) {
    return get(McKey.key(actionName));
  }

  @Override
  public MiOpt<MiActionSpecInspector> getOpt(final MiKey actionName) {
    initialize();
    return this.actionSpecMap.getOptTS(actionName);
  }

  @Override
  public MiOpt<MiActionSpecInspector> getOpt(final String actionName) {
    return getOpt(McKey.key(actionName));
  }

  @Override
  public MiCollection<MiActionSpecInspector> standardActions() {
    // Builds a fresh list on each call by walking this object, which also triggers the lazy fill.
    final MiList<MiActionSpecInspector> result = McTypeSafe.createArrayList();
    for (final MiActionSpecInspector actionSpec : this) {
      if (actionSpec.isStandardAction()) {
        result.add(actionSpec);
      }
    }
    return result;
  }

  @Override
  public MiCollection<MiActionSpecInspector> specificActions() {
    final MiList<MiActionSpecInspector> result = McTypeSafe.createArrayList();
    for (final MiActionSpecInspector actionSpec : this) {
      if (actionSpec.isSpecificAction()) {
        result.add(actionSpec);
      }
    }
    return result;
  }

  @Override
  public MiOpt<MiPrintActionSpecInspector> printAction() {
    // Creates a new inspector on every call; initialize stores the one built during its own call.
    final MiOpt<XPrint> xPrint = McMdslUtils.getPrint(this.xPane);
    if (xPrint.isDefined()) {
      return McOpt.opt(new McPrintActionSpecInspector(MeStandardPaneAction.PRINT, xPrint.get()));
    }
    return McOpt.none();
  }

}
