/*
 * Wraps a random UUID string, drawn once in the constructor, and bases equality, hashing and text
 * on that string alone.
 */
package com.zalralix.util;

import java.util.UUID;

/**
 * Unique identifier based on a random UUID.
 */
public final class McIdentifier implements MiIdentifier {

  private static final long serialVersionUID = 1L;

  private final String id;

  /**
   * A new unique identifier.
   */
  public McIdentifier() {
    this.id = UUID.randomUUID().toString();
  }

  @Override
  public String asString() {
    return this.id;
  }

  @Override
  public boolean equalsTS(MiIdentifier other) {
    // Any other MiIdentifier type is unequal, even with the same text; null fails the instanceof
    // check and gives false.
    return other instanceof McIdentifier && ((McIdentifier) other).id.equals(this.id);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof MiIdentifier && equalsTS((MiIdentifier) obj);
  }

  @Override
  public int hashCode() {
    return this.id.hashCode();
  }

  @Override
  public String toString() {
    return this.id;
  }

}
