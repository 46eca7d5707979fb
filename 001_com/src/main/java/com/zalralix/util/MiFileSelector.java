package com.zalralix.util;

import java.io.Serializable;

/**
 * Describes which files a user may pick.
 */
public interface MiFileSelector extends Serializable {

  MiOpt<String> getContentType();

  MiOpt<String> getFilename();

}
