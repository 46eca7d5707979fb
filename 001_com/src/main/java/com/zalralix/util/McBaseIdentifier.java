package com.zalralix.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of identifiers ordered by an int value; new identifiers get increasing values.
 */
public abstract class McBaseIdentifier implements MiIdentifier {

  private static final long serialVersionUID = 1L;

  private static final int UNDEFINED_VALUE = 0;

  private static final AtomicInteger NEXT_VALUE = new AtomicInteger(UNDEFINED_VALUE);

  private final int orderingValue;

  /**
   * A new identifier with the next ordering value.
   */
  protected McBaseIdentifier() {
    this(true);
  }

  /**
   * A new defined identifier, or the undefined one (ordering value 0).
   */
  protected McBaseIdentifier(boolean defined) {
    this.orderingValue = defined ? NEXT_VALUE.incrementAndGet() : UNDEFINED_VALUE;
  }

  protected McBaseIdentifier(int value) {
    this.orderingValue = value;
  }

  protected int getOrderingValue() {
    return this.orderingValue;
  }

  @Override
  public String asString() {
    return String.valueOf(this.orderingValue);
  }

  @Override
  public boolean equalsTS(MiIdentifier other) {
    return other != null && other.getClass() == getClass()
        && ((McBaseIdentifier) other).orderingValue == this.orderingValue;
  }

}
