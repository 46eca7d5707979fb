package com.zalralix.util.text;

/**
 * Marker for a singleton enum that owns a resource bundle; the bundle lies beside the enum's class.
 */
public interface MiBundleText {
}
