/*
 * Whether a created file is kept or discarded when its transaction rolls back.
 */
package com.zalralix.api.callbacks;

public enum MeDocumentRetention {
  DISCARD_ON_ROLLBACK, KEEP_ON_ROLLBACK
}
