package com.zalralix.api.filter;

/**
 * Two transfer kinds: by value or by restriction.
 */
public enum MeTransferType {
	VALUE,
	RESTRICTION
}
