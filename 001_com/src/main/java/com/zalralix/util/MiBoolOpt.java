package com.zalralix.util;

/**
 * Three-state boolean: TRUE, FALSE or DONT_CARE (no value).
 */
public interface MiBoolOpt extends MiOpt<Boolean> {

  MiBoolOpt TRUE = McBoolOpt.TRUE;

  MiBoolOpt FALSE = McBoolOpt.FALSE;

  MiBoolOpt DONT_CARE = McBoolOpt.DONT_CARE;

  /**
   * Three-valued AND; DONT_CARE.and(x) is x.
   */
  MiBoolOpt and(boolean value);

  MiBoolOpt and(MiBoolOpt value);

  /**
   * Three-valued OR; DONT_CARE.or(x) is x.
   */
  MiBoolOpt or(boolean value);

  /**
   * The boolean value, or elseValue for DONT_CARE.
   */
  boolean booleanGet(boolean elseValue);

  /**
   * This, or elseValue for DONT_CARE.
   */
  MiBoolOpt get(MiBoolOpt elseValue);

}
