package com.zalralix.util;

import java.io.File;

/**
 * File name helpers. Extensions include their dot, e.g. ".pdf".
 */
public final class McFileUtil {

  private McFileUtil() {
  }

  /**
   * The file name without its extension.
   */
  public static MiKey getFilenameWithoutExtension(MiKey filename) {
    final int index = extensionIndex(filename.asString());
    return index < 0 ? filename : filename.substring(0, index);
  }

  /**
   * The extension of filename including the dot; undefined if it has none.
   */
  public static MiKey getExtension(String filename) {
    final int index = extensionIndex(filename);
    return index < 0 ? McKey.undefined() : McKey.key(filename.substring(index));
  }

  /**
   * The path with every '\' replaced by '/'.
   */
  public static String normalizePathSeparators(String path) {
    return path.replace('\\', '/');
  }

  public static File getTempFileDir() {
    return new File(System.getProperty("java.io.tmpdir"));
  }

  private static int extensionIndex(String filename) {
    final int dot = filename.lastIndexOf('.');
    final int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    return dot > separator ? dot : -1;
  }

}
