package com.zalralix.util;

import java.io.Serializable;

/**
 * Message or error id such as "S-270ab068".
 */
public interface MiId extends Serializable {

  String asString();

  boolean isDefined();

}
