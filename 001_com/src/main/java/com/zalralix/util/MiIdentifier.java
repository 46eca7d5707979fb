/*
 * Declares an opaque, serializable identifier with a string form and typed equality.
 */
package com.zalralix.util;

import java.io.Serializable;

/**
 * Opaque identifier.
 */
public interface MiIdentifier extends Serializable {

  String asString();

  boolean equalsTS(MiIdentifier other);

}
