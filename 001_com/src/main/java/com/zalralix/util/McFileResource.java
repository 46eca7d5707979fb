/*
 * In-memory file that can be serialized, holding a key, name, extension, optional type, content
 * type, origin text and content bytes. Every constructor ends in the private all-field one; the
 * public ones derive the extension and content type from the MeType, and a missing type gives an
 * undefined extension with the octet-stream content type. The action type is the only field that
 * can change. Equality compares key, type, extension, content type and bytes, but not name, origin
 * or action type.
 */
package com.zalralix.util;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * Serializable in-memory file: name, type, content bytes and a text describing where the content
 * came from. Only the action type can change.
 */
public final class McFileResource implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final String XML = "application/xml";
  private static final String PLAIN = "text/plain";
  private static final String BINARY = "application/octet-stream";

  /**
   * Shared empty file: undefined key, name and extension, no type, and no bytes; isEmpty holds for
   * it.
   */
  private static final McFileResource EMPTY = new McFileResource(McKey.undefined(), McKey.undefined(), McKey.undefined(), null, BINARY, "", new byte[0]);

  /**
   * What the client should do with a document.
   */
  public enum MeActionType {
    SAVE, SHOW
  }

  /**
   * Known file types.
   */
  public enum MeType {
    /**
     * Each type has its extension including the dot, a MIME content type and a resource type; TEXT
     * has no resource type, so its getResourceType is none.
     */
    TEXT(".txt", PLAIN, null),
    DICT(".dict", PLAIN, MeResourceType.DICT),
    MDSL(".mdsl", XML, MeResourceType.MDSL),
    MWSL(".mwsl", XML, MeResourceType.MWSL),
    MCSL(".mcsl", XML, MeResourceType.MCSL),
    MCPL(".mcpl", XML, MeResourceType.MCPL),
    MNSL(".mnsl", XML, MeResourceType.MNSL),
    MMSL(".mmsl", XML, MeResourceType.MMSL),
    MDML(".mdml", XML, MeResourceType.MDML),
    ROE(".roe", XML, MeResourceType.ROE),
    WEB_CONFIGURATION(".webconfig", XML, MeResourceType.WEB_CONFIGURATION),
    SYSMSG(".sysmsg", XML, MeResourceType.SYSMSG),
    CONF(".ini", PLAIN, MeResourceType.CONF),
    MCIL(".mcil", XML, MeResourceType.MCIL),
    IMAGE_CONTEXT(".imagecontext", PLAIN, MeResourceType.IMAGE_CONTEXT),
    PNG(".png", "image/png", MeResourceType.IMAGE),
    GIF(".gif", "image/gif", MeResourceType.IMAGE),
    JPEG(".jpg", "image/jpeg", MeResourceType.IMAGE);

    private final MiKey fileExtension;
    private final String contentType;
    private final MeResourceType resourceType;

    private MeType(String fileExtension, String contentType, MeResourceType resourceType) {
      this.fileExtension = McKey.key(fileExtension);
      this.contentType = contentType;
      this.resourceType = resourceType;
    }

    /**
     * The file extension including the dot, e.g. ".mdsl".
     */
    public MiKey getFileExtension() {
      return this.fileExtension;
    }

    public MiOpt<MeResourceType> getResourceType() {
      return McOpt.opt(this.resourceType);
    }

    static MiOpt<MeType> forExtension(MiKey extension) {
      for (final MeType type : values()) {
        // The first type in declaration order whose extension equals the given key wins; no match
        // gives none.
        if (type.fileExtension.equalsTS(extension)) {
          return McOpt.opt(type);
        }
      }
      return McOpt.none();
    }

  }

  private final MiKey key;
  private final MiKey name;
  private final MiKey extension;
  private final MeType type;
  private final String contentType;
  private final String originDescriptor;
  private final byte[] contents;
  /**
   * Defaults to SHOW; it is the only field with a setter.
   */
  private MeActionType actionType = MeActionType.SHOW;

  private McFileResource(MiKey key, MiKey name, MiKey extension, MeType type, String contentType, String originDescriptor,
      byte[] contents) {
    this.key = key;
    this.name = name;
    this.extension = extension;
    this.type = type;
    this.contentType = contentType;
    this.originDescriptor = originDescriptor;
    this.contents = contents;
  }

  public McFileResource(MiFileDescriptor descriptor, String originDescriptor, String content) {
    // The text content is stored as UTF-8 bytes; a descriptor without a type gives an undefined
    // extension and binary content type.
    this(descriptor.getKey(), descriptor.getName(), extensionOf(descriptor.getType().getElse(null)),
        descriptor.getType().getElse(null), contentTypeOf(descriptor.getType().getElse(null)), originDescriptor,
        content.getBytes(StandardCharsets.UTF_8));
  }

  public McFileResource(MiKey name, MeType type, String originDescriptor, byte[] contents) {
    // Key and name are both the given name.
    this(name, name, extensionOf(type), type, contentTypeOf(type), originDescriptor, contents);
  }

  public McFileResource(MiKey name, MeType type, String originDescriptor, String content) {
    this(name, type, originDescriptor, content.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * File with explicit extension (including the dot) and content type; the type is the one known
   * for the extension, if any.
   */
  public McFileResource(MiKey name, MiKey extension, String contentType, String originDescriptor, byte[] contents) {
    // The given extension and content type are kept as passed, even when the known type for that
    // extension has another content type; an unknown extension leaves the type null.
    this(name, name, extension, MeType.forExtension(extension).getElse(null), contentType, originDescriptor, contents);
  }

  private static MiKey extensionOf(MeType type) {
    return type == null ? McKey.undefined() : type.getFileExtension();
  }

  private static String contentTypeOf(MeType type) {
    return type == null ? BINARY : type.contentType;
  }

  /**
   * The empty file.
   */
  public static McFileResource empty() {
    return EMPTY;
  }

  public boolean isEmpty() {
    // Only the name and the byte count are checked; key, type and origin do not matter.
    return this.name.isUndefined() && this.contents.length == 0;
  }

  /**
   * The key (path and name) under which the file is stored.
   */
  public MiKey getKey() {
    return this.key;
  }

  public MiKey getName() {
    return this.name;
  }

  public MiOpt<MeType> getType() {
    return McOpt.opt(this.type);
  }

  public MiFileDescriptor getDescriptor() {
    // Builds a new descriptor on each call through the package-private constructor, which keeps
    // key and name separate.
    return new McFileDescriptor(this.key, this.name, this.type);
  }

  /**
   * Text describing where the content came from, e.g. a file path.
   */
  public String getOriginDescriptor() {
    return this.originDescriptor;
  }

  /**
   * The content bytes (a copy).
   */
  public byte[] getContents() {
    // Cloning stops callers from changing the stored bytes.
    return this.contents.clone();
  }

  /**
   * The content decoded as UTF-8.
   */
  public String getStringContents() {
    return new String(this.contents, StandardCharsets.UTF_8);
  }

  public String getContentType() {
    return this.contentType;
  }

  public long getContentLength() {
    // The byte count widened to long.
    return this.contents.length;
  }

  /**
   * The file name without namespace, with extension.
   */
  public String asFilename() {
    return asFilename(true);
  }

  public String asFilename(boolean withExtension) {
    final String filename = McNamespace.stripNamespace(this.name).asString();
    // With withExtension false, only the name without its namespace is returned.
    return withExtension ? filename + this.extension.asString() : filename;
  }

  /**
   * The file name with its namespace (if it has one) and extension.
   */
  public String asNamespacedFilename() {
    // Unlike asFilename, the namespace stays in the name.
    return this.name.asString() + this.extension.asString();
  }

  public MeActionType getActionType() {
    return this.actionType;
  }

  public void setActionType(MeActionType actionType) {
    this.actionType = actionType;
  }

  public boolean equalsTS(McFileResource other) {
    // Contents are compared byte by byte; the name, origin and action type play no part.
    return other != null && this.key.equalsTS(other.key) && this.type == other.type
        && this.extension.equalsTS(other.extension) && Objects.equals(this.contentType, other.contentType)
        && Arrays.equals(this.contents, other.contents);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof McFileResource && equalsTS((McFileResource) obj);
  }

  @Override
  public int hashCode() {
    // Combines the key, the type and a hash of the byte contents.
    return Objects.hash(this.key, this.type) * 31 + Arrays.hashCode(this.contents);
  }

  @Override
  public String toString() {
    // Reports the byte count rather than the contents.
    return "McFileResource[" + asNamespacedFilename() + ", " + this.contentType + ", " + this.contents.length
        + " bytes, origin: " + this.originDescriptor + "]";
  }

}
