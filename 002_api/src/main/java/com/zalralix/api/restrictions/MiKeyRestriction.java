package com.zalralix.api.restrictions;

/**
 * Marker interface for a key restriction.
 */
public interface MiKeyRestriction extends MiRestriction
{

}
