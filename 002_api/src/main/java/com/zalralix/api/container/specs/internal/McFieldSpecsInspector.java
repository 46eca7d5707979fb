/*
 * Gathers the field specifications of one pane into a name-keyed, insertion-ordered map, filled
 * lazily the first time anything is read. Each field element that the parser utility returns for
 * the pane and its container's define section becomes one field inspector, stored under its name.
 * Iteration, name listing and lookups all call initialize first, and the get and string-key
 * variants delegate to getOpt.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiFieldSpecInspector;
import com.zalralix.api.container.specs.MiFieldSpecsInspector;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Iterator;

import jaxb.mdsl.structure.XBasePane;
import jaxb.mdsl.structure.XField;

public class McFieldSpecsInspector implements MiFieldSpecsInspector {

  /**
   * Supplies the container element whose define section is passed along with the pane when fields
   * are collected.
   */
  private final MiInternalContainerSpecInspector containerSpec;
  private final XBasePane xPane;
  private final MiMap<MiKey, MiFieldSpecInspector> fieldSpecs;

  public McFieldSpecsInspector(final MiInternalContainerSpecInspector containerSpec, final XBasePane xPane) {
    this.fieldSpecs = McTypeSafe.createLinkedHashMap();
    this.containerSpec = containerSpec;
    this.xPane = xPane;
  }

  private void initialize() {
    // Emptiness is the only marker of an unfilled map, so a pane without fields is searched again
    // on each access.
    if (this.fieldSpecs.isEmpty()) {
      final MiList<XField> xFields = McMdslUtils.getFields(this.xPane, this.containerSpec.getXContainer().getDefine());
      for (final XField xField : xFields) {
        final MiFieldSpecInspector fieldSpec = new McFieldSpecInspector(xField);
        this.fieldSpecs.putTS(fieldSpec.getName(), fieldSpec);
      }
    }
  }

  @Override
  public Iterator<MiFieldSpecInspector> iterator() {
    initialize();
    return this.fieldSpecs.valuesTS().iterator();
  }

  @Override
  public MiCollection<MiKey> getNames() {
    initialize();
    return this.fieldSpecs.keySetTS();
  }

  @Override
  public MiFieldSpecInspector get(final MiKey fieldName) {
    return getOpt(fieldName).get();
  }

  @Override
  public MiFieldSpecInspector get(final String fieldName) {
    return get(McKey.key(fieldName));
  }

  @Override
  public MiOpt<MiFieldSpecInspector> getOpt(final MiKey fieldName) {
    initialize();
    return this.fieldSpecs.getOptTS(fieldName);
  }

  @Override
  public MiOpt<MiFieldSpecInspector> getOpt(final String fieldName) {
    return getOpt(McKey.key(fieldName));
  }

}
