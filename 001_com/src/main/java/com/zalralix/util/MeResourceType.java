package com.zalralix.util;

/**
 * Kinds of server resources (configuration files).
 */
public enum MeResourceType {

  DICT(".dict", true),
  MDSL(".mdsl", true),
  MWSL(".mwsl", true),
  MCSL(".mcsl", true),
  MCPL(".mcpl", true),
  MNSL(".mnsl", true),
  MMSL(".mmsl", true),
  MDML(".mdml", true),
  /** Images have several file types, so no extension of their own. */
  IMAGE("", true),
  IMAGE_CONTEXT(".imagecontext", false),
  ROE(".roe", true),
  WEB_CONFIGURATION(".webconfig", true),
  SYSMSG(".sysmsg", true),
  CONF(".ini", false),
  MCIL(".mcil", false);

  private final MiKey fileExtension;

  private final boolean invalidateCache;

  private MeResourceType(String fileExtension, boolean invalidateCache) {
    this.fileExtension = McKey.key(fileExtension);
    this.invalidateCache = invalidateCache;
  }

  /**
   * The file extension including the dot, e.g. ".mdsl"; undefined for IMAGE.
   */
  public MiKey getFileExtension() {
    return this.fileExtension;
  }

  /**
   * The file type with this resource type and its extension, if any.
   */
  public MiOpt<McFileResource.MeType> getKnownFileType() {
    for (final McFileResource.MeType type : McFileResource.MeType.values()) {
      if (type.getResourceType().isDefined() && type.getResourceType().get() == this
          && type.getFileExtension().equalsTS(this.fileExtension)) {
        return McOpt.opt(type);
      }
    }
    return McOpt.none();
  }

  /**
   * Whether a changed time stamp of this type in the client configuration invalidates caches.
   */
  public boolean invalidateCache() {
    return this.invalidateCache;
  }

}
