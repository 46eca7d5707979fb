/*
 * Four password change states; only the constants are defined here.
 */
package com.zalralix.api.callbacks;

public enum MePasswordChangeStatus {
  INITIAL, PENDING, COMPLETE, FAIL
}
