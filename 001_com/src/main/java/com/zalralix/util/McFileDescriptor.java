/*
 * Immutable descriptor of a file's key, name and optional type. From a path string, the key is the
 * normalized path, the name is the last path segment, and the type comes from the extension. The
 * extension is stripped from the name only when it belongs to a known type. Equality uses only the
 * key and the type.
 */
package com.zalralix.util;

import java.util.Objects;

/**
 * Default MiFileDescriptor.
 */
public final class McFileDescriptor implements MiFileDescriptor {

  private static final long serialVersionUID = 1L;

  private final MiKey key;
  private final MiKey name;
  private final McFileResource.MeType type;

  /**
   * Descriptor whose key and name are name.
   */
  public McFileDescriptor(MiKey name, McFileResource.MeType type) {
    this(name, name, type);
  }

  /**
   * Descriptor for path and name; the type is deduced from the extension and the name is the
   * last path segment without that extension.
   */
  public McFileDescriptor(String pathAndName) {
    // For an unknown extension, the whole last segment becomes the name and the type is null,
    // which getType reports as none.
    this(McKey.key(McFileUtil.normalizePathSeparators(pathAndName)), nameOf(pathAndName), typeOf(pathAndName));
  }

  McFileDescriptor(MiKey key, MiKey name, McFileResource.MeType type) {
    this.key = key;
    this.name = name;
    this.type = type;
  }

  private static McFileResource.MeType typeOf(String pathAndName) {
    return McFileResource.MeType.forExtension(McFileUtil.getExtension(pathAndName)).getElse(null);
  }

  private static MiKey nameOf(String pathAndName) {
    final String path = McFileUtil.normalizePathSeparators(pathAndName);
    // lastIndexOf returns -1 when there is no slash, so the whole path becomes the file name.
    final MiKey filename = McKey.key(path.substring(path.lastIndexOf('/') + 1));
    return typeOf(pathAndName) == null ? filename : McFileUtil.getFilenameWithoutExtension(filename);
  }

  @Override
  public MiKey getKey() {
    return this.key;
  }

  @Override
  public MiKey getName() {
    return this.name;
  }

  @Override
  public MiOpt<McFileResource.MeType> getType() {
    return McOpt.opt(this.type);
  }

  @Override
  public boolean equals(Object obj) {
    // The name is not compared, so descriptors that differ only in name are equal.
    return obj instanceof McFileDescriptor && ((McFileDescriptor) obj).key.equalsTS(this.key)
        && ((McFileDescriptor) obj).type == this.type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.key, this.type);
  }

  @Override
  public String toString() {
    return "McFileDescriptor[" + this.key + ", " + this.type + "]";
  }

}
