/*
 * Three-valued boolean option: TRUE, FALSE and DONT_CARE, which holds no value. Only the three
 * constants are created: of maps a boolean to one of them, and readResolve replaces deserialized
 * copies with them, so instances can be compared by identity. In and/or, DONT_CARE acts as neutral
 * and takes the other operand's value.
 */
package com.zalralix.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

/**
 * The three MiBoolOpt values.
 */
final class McBoolOpt implements MiBoolOpt, Serializable {

  private static final long serialVersionUID = 1L;

  static final McBoolOpt TRUE = new McBoolOpt(Boolean.TRUE);
  static final McBoolOpt FALSE = new McBoolOpt(Boolean.FALSE);
  static final McBoolOpt DONT_CARE = new McBoolOpt(null);

  private final Boolean value;

  private McBoolOpt(Boolean value) {
    this.value = value;
  }

  private static MiBoolOpt of(boolean value) {
    return value ? TRUE : FALSE;
  }

  @Override
  public Boolean get() {
    if (this.value == null) {
      throw new java.util.NoSuchElementException("DONT_CARE has no value");
    }
    return this.value;
  }

  @Override
  public boolean isDefined() {
    return this.value != null;
  }

  @Override
  public boolean equalsTS(MiOpt<Boolean> other) {
    // Two undefined options are equal, and two defined ones are equal when their values are equal.
    return other != null && isDefined() == other.isDefined() && (isNone() || this.value.equals(other.get()));
  }

  @Override
  public Iterator<Boolean> iterator() {
    return this.value == null ? Collections.<Boolean>emptyIterator() : Collections.singleton(this.value).iterator();
  }

  @Override
  public MiBoolOpt and(boolean other) {
    // DONT_CARE and x gives x; TRUE and false gives FALSE.
    return this.value == null ? of(other) : of(this.value.booleanValue() && other);
  }

  @Override
  public MiBoolOpt and(MiBoolOpt other) {
    // An undefined other leaves this unchanged, so DONT_CARE and DONT_CARE stays DONT_CARE.
    return other.isDefined() ? and(other.get().booleanValue()) : this;
  }

  @Override
  public MiBoolOpt or(boolean other) {
    return this.value == null ? of(other) : of(this.value.booleanValue() || other);
  }

  @Override
  public boolean booleanGet(boolean elseValue) {
    return this.value == null ? elseValue : this.value.booleanValue();
  }

  @Override
  public MiBoolOpt get(MiBoolOpt elseValue) {
    return this.value == null ? elseValue : this;
  }

  private Object readResolve() {
    // Maps the deserialized object back to the matching shared constant.
    return this.value == null ? DONT_CARE : of(this.value.booleanValue());
  }

  @Override
  public String toString() {
    return this.value == null ? "DONT_CARE" : this.value.toString();
  }

}
