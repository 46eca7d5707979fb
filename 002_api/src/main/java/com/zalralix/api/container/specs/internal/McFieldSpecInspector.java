/*
 * Exposes one parsed field element from a pane definition as a field specification: name, title,
 * flags, openness, search behaviour, foreign-key order and a type description. The name key is
 * computed once in the constructor. Every other answer is read from the element on each call,
 * often with a flip, such as filterable being the negation of the unfilterable flag. Type
 * questions are answered by a small inner view that reads the same element through the outer
 * instance, and toString combines both into one summary line.
 */
package com.zalralix.api.container.specs.internal;

import com.zalralix.api.container.specs.MiFieldSpecInspector;
import com.zalralix.api.container.specs.MiFieldTypeSpecInspector;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.lib.parser.mdsl.McMdslUtils;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiCollection;

import jaxb.mdsl.structure.XField;

public class McFieldSpecInspector implements MiFieldSpecInspector {

  /**
   * Computed once from the element's name; equality and hashing use it together with the element.
   */
  private final MiKey fieldName;
  private final XField xField;

  public McFieldSpecInspector(final XField xField) {
    this.fieldName = McKey.key(xField.getName());
    this.xField = xField;
  }

  @Override
  public MiKey getName() {
    return this.fieldName;
  }

  @Override
  public MiText getTitle() {
    return McText.text(this.xField.getTitle());
  }

  /**
   * Returns a new inner view on every call; such views compare equal by content, not by identity.
   */
  @Override
  public MiFieldTypeSpecInspector getType() {
    return new McFieldTypeSpecInspector();
  }

  @Override
  public boolean isMandatory() {
    return this.xField.isMandatory();
  }

  @Override
  public MeOpenness getOpenness() {
    // The create and update flags map onto four states: create true and update false gives
    // OPEN_CREATE, and both false gives CLOSED.
    if (this.xField.isCreate() && this.xField.isUpdate()) {
      return MeOpenness.OPEN;
    }
    if (this.xField.isCreate()) {
      return MeOpenness.OPEN_CREATE;
    }
    if (this.xField.isUpdate()) {
      return MeOpenness.OPEN_UPDATE;
    }
    return MeOpenness.CLOSED;
  }

  @Override
  public boolean isOpenCreate() {
    return this.xField.isCreate();
  }

  @Override
  public boolean isOpenUpdate() {
    return this.xField.isUpdate();
  }

  @Override
  public boolean isAutoSubmit() {
    return this.xField.isAutoSubmit();
  }

  @Override
  public boolean isHidden() {
    return this.xField.isHidden();
  }

  @Override
  public boolean isSecret() {
    return this.xField.isSecret();
  }

  @Override
  public boolean isFilterable() {
    // Inverts the element's unfilterable flag, so a field is filterable unless marked otherwise.
    return !this.xField.isUnfilterable();
  }

  @Override
  public boolean isKey() {
    return this.xField.isKey();
  }

  /**
   * A field here means a persisted one; anything not persisted is treated as a variable by
   * isVariable.
   */
  @Override
  public boolean isField() {
    return this.xField.isPersist();
  }

  @Override
  public boolean isVariable() {
    return !isField();
  }

  @Override
  public MeSearchBehavior getSearchBehavior() {
    // The raw suggestions value is turned into a search behaviour by the enum's own mapping.
    return MeSearchBehavior.fromXml(this.xField.getSuggestions());
  }

  @Override
  public MiCollection<MiKey> getForeignKeyOrder() {
    return McMdslUtils.foreignKeyOrders(this.xField);
  }

  /**
   * Holds no state of its own and reads the outer element on every call, so it always reflects
   * that element.
   */
  private final class McFieldTypeSpecInspector implements MiFieldTypeSpecInspector {

    @Override
    public MiDataType getType() {
      // The data type is built by the parser utility from the element and the max length option
      // below.
      return McMdslUtils.getFieldType(McFieldSpecInspector.this.xField, getMaxLength());
    }

    @Override
    public MiOpt<MiKey> getSubType() {
      // A missing sub-type attribute becomes an empty option instead of a key.
      if (McFieldSpecInspector.this.xField.getSubType() == null) {
        return McOpt.none();
      } else {
        return McOpt.opt(McKey.key(McFieldSpecInspector.this.xField.getSubType()));
      }
    }

    @Override
    public MiOpt<Integer> getMaxLength() {
      return McOpt.opt(McFieldSpecInspector.this.xField.getMaxLength());
    }

    @Override
    public boolean isMultiLine() {
      return McFieldSpecInspector.this.xField.isMultiLine();
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("McFieldTypeInspector: ").append(getType().toString());
      // The sub-type is printed in brackets except for popup types, where it is left out.
      if (getType().getType() != MiDataType.MeType.POPUP && getSubType().isDefined()) {
        sb.append('(').append(getSubType().get().asString()).append(')');
      }
      if (isMultiLine()) {
        sb.append("  :MultiLine+");
      }
      return sb.toString();
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((getType() == null) ? 0 : getType().hashCode());
      result = prime * result + ((getMaxLength() == null) ? 0 : getMaxLength().hashCode());
      result = prime * result + ((getSubType() == null) ? 0 : getSubType().hashCode());
      result = prime * result + (isMultiLine() ? 1 : 0);
      return result;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      // Views from two different fields count as equal when type, max length, sub-type and the
      // multi-line flag all match.
      final McFieldTypeSpecInspector other = (McFieldTypeSpecInspector) obj;
      if (getType() == null) {
        if (other.getType() != null) {
          return false;
        }
      } else if (!getType().equals(other.getType())) {
        return false;
      }
      if (getMaxLength() == null) {
        if (other.getMaxLength() != null) {
          return false;
        }
      } else if (!getMaxLength().equals(other.getMaxLength())) {
        return false;
      }
      if (getSubType() == null) {
        if (other.getSubType() != null) {
          return false;
        }
      } else if (!getSubType().equalsTS(other.getSubType())) {
        return false;
      }
      if (isMultiLine() != other.isMultiLine()) {
        return false;
      }
      return true;
    }

  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.fieldName == null) ? 0 : this.fieldName.hashCode());
    result = prime * result + ((this.xField == null) ? 0 : this.xField.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final McFieldSpecInspector other = (McFieldSpecInspector) obj;
    // Field names compare with equalsTS, and the elements with their own equals.
    if (this.fieldName == null) {
      if (other.fieldName != null) {
        return false;
      }
    } else if (!this.fieldName.equalsTS(other.fieldName)) {
      return false;
    }
    if (this.xField == null) {
      if (other.xField != null) {
        return false;
      }
    } else if (!this.xField.equals(other.xField)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Non-persisted fields are marked with (var) after the name.
    final StringBuilder sb = new StringBuilder("McFieldSpecInspector: ").append(getName().asString())
        .append(isField() ? "" : " (var) ")
        .append("  :\"").append(getTitle().asStringUnlocalized()).append('"')
        .append("  :").append(getType().getType());
    if (isKey()) {
      sb.append("  :Key+");
    }
    sb.append("  ").append(getOpenness());
    if (isMandatory()) {
      sb.append("  :Mandatory+");
    }
    if (isHidden()) {
      sb.append("  :Hidden+");
    }
    if (isAutoSubmit()) {
      sb.append("  :AutoSubmit+");
    }
    if (isSecret()) {
      sb.append("  :Secret+");
    }
    // The key order and the search suggestions are both printed only when the field has a
    // foreign-key order.
    if (!getForeignKeyOrder().isEmpty()) {
      sb.append("  fkOrder=[");
      // Tracks the first key so commas go only between keys; keys a, b and c print as [a,b,c].
      boolean first = true;
      for (final MiKey fk : getForeignKeyOrder()) {
        if (first) {
          first = false;
        } else {
          sb.append(",");
        }
        sb.append(fk.asString());
      }
      sb.append("]");
      sb.append("  searchSuggestions: ").append(getSearchBehavior());
    }
    return sb.toString();
  }

}
