package com.zalralix.util;

import java.io.Serializable;

/**
 * Identifies a resource file: its key (path and name) and its known type if any.
 */
public interface MiFileDescriptor extends Serializable {

  MiKey getKey();

  MiKey getName();

  MiOpt<McFileResource.MeType> getType();

}
