/*
 * Stores one value of any type, cast unchecked to T, and returns it as an optional. Null means no
 * value, so storing null reads the same as storing nothing.
 */
package com.zalralix.api.callbacks;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/*------------------------------------------------------------------*
 * Holds an optional callback return value of any type.             *
 *------------------------------------------------------------------*/
public class McReturnValue <T> {

  private T returnValue;

  public McReturnValue() {
    // NULL indicates no return value!
    returnValue = null;
  }

  public <V> McReturnValue(final V value) {
    set(value);
  }

  public MiOpt<T> get() {
    return McOpt.opt(returnValue);
  }

  /**
   * The cast is erased, so a value of the wrong type is not caught here, only where it is used as
   * T.
   */
  @SuppressWarnings("unchecked")
  public <V> void set(final V value) {
    returnValue = (T) value;
  }

  @SuppressWarnings("unchecked")
  public <V> void setOpt(final MiOpt<V> optValue) {
    returnValue = (T) optValue.getElse(null);
  }
}
