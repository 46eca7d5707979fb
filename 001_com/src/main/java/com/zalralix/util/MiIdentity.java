package com.zalralix.util;

import java.io.Serializable;

/**
 * Identity of a request or action, used for correlation (e.g. in logs).
 */
public interface MiIdentity extends Serializable {

  /**
   * False for the undefined identity.
   */
  boolean isDefined();

  /**
   * The undefined identity.
   */
  static MiIdentity undefined() {
    return Undefined.INSTANCE;
  }

  /**
   * Something that has an identity.
   */
  interface Provider {

    MiIdentity getIdentity();

  }

  /**
   * Identity of an object, based on its identity hash code.
   */
  final class ObjectID implements MiIdentity {

    private static final long serialVersionUID = 1L;

    private final int id;

    /**
     * Identity of a fresh object.
     */
    public ObjectID() {
      this(new Object());
    }

    public ObjectID(Object object) {
      this.id = System.identityHashCode(object);
    }

    @Override
    public boolean isDefined() {
      return true;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof ObjectID && ((ObjectID) obj).id == this.id;
    }

    @Override
    public int hashCode() {
      return this.id;
    }

    @Override
    public String toString() {
      return Integer.toHexString(this.id);
    }

  }

  /**
   * Identity based on a java.util.UUID.
   */
  final class UUID implements MiIdentity {

    private static final long serialVersionUID = 1L;

    private final java.util.UUID uuid;

    /**
     * New random identity.
     */
    public UUID() {
      this(java.util.UUID.randomUUID());
    }

    public UUID(java.util.UUID uuid) {
      this.uuid = uuid;
    }

    @Override
    public boolean isDefined() {
      return true;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof UUID && ((UUID) obj).uuid.equals(this.uuid);
    }

    @Override
    public int hashCode() {
      return this.uuid.hashCode();
    }

    @Override
    public String toString() {
      return this.uuid.toString();
    }

  }

  /**
   * The undefined identity.
   */
  final class Undefined implements MiIdentity {

    private static final long serialVersionUID = 1L;

    static final Undefined INSTANCE = new Undefined();

    private Undefined() {
    }

    @Override
    public boolean isDefined() {
      return false;
    }

    private Object readResolve() {
      return INSTANCE;
    }

    @Override
    public String toString() {
      return "undefined";
    }

  }

}
