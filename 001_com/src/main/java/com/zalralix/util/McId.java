package com.zalralix.util;

/**
 * Message or error id such as "S-270ab068".
 */
public final class McId implements MiId {

  private static final long serialVersionUID = 1L;

  private static final McId UNDEFINED = new McId("");

  private final String id;

  private McId(String id) {
    this.id = id;
  }

  /**
   * The id with the given text; null or "" give the undefined id.
   */
  public static MiId create(String id) {
    return id == null || id.isEmpty() ? UNDEFINED : new McId(id);
  }

  /**
   * Same as create.
   */
  public static MiId id(String id) {
    return create(id);
  }

  public static MiId undefined() {
    return UNDEFINED;
  }

  @Override
  public String asString() {
    return this.id;
  }

  @Override
  public boolean isDefined() {
    return !this.id.isEmpty();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof McId && ((McId) obj).id.equals(this.id);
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
