/*
 * Declares no members, so it serves only as a type marker.
 */
package com.zalralix.api.parsers.workspace;

public interface MiSheafBase {
}
