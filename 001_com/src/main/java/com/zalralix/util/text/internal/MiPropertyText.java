package com.zalralix.util.text.internal;

/**
 * Marker for a singleton enum that owns a property-file message package.
 */
public interface MiPropertyText {
}
