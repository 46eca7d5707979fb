package com.zalralix.util;

/**
 * An object that may be the "undefined" instance of its type.
 */
public interface MiOptional {

  boolean isDefined();

}
