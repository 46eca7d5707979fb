package com.zalralix.util;

/**
 * Factory for MiFileSelector.
 */
public final class McFileSelector implements MiFileSelector {

  private static final long serialVersionUID = 1L;

  private McFileSelector() {
  }

  /**
   * A selector without restrictions: any content type, any file name.
   */
  public static MiFileSelector create() {
    return new McFileSelector();
  }

  @Override
  public MiOpt<String> getContentType() {
    return McOpt.none();
  }

  @Override
  public MiOpt<String> getFilename() {
    return McOpt.none();
  }

  @Override
  public String toString() {
    return "McFileSelector[any file]";
  }

}
