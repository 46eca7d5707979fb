package com.zalralix.util;

/**
 * Marker: the implementor overrides equals and hashCode meaningfully.
 */
public interface MiEquals {
}
