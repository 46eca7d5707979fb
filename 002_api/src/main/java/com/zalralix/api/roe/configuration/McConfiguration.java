/*
 * Holds one setting, a default timeout for cancelling database work, as an immutable value whose
 * equality and hash depend only on that number.
 */
package com.zalralix.api.roe.configuration;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.errorhandling.McAssert;

public class McConfiguration extends McRoeBase {

	private final int dbCancellationDefaultTimeout;

	/**
	 * Requires a timeout of at least 1. It returns true so that it can sit inside an assert
	 * statement.
	 */
	private boolean invariant() {
		McAssert.assertTrue(this.dbCancellationDefaultTimeout >= 1, "'dbCancellationDefaultTimeout' expected to be >= 1");
		return true;
	}

	public McConfiguration(int dbCancellationDefaultTimeout) {
		this.dbCancellationDefaultTimeout = dbCancellationDefaultTimeout;
		// This check runs only when Java assertions are enabled; without them any int is stored
		// unchecked.
		assert invariant();
	}

	public int getDbCancellationDefaultTimeout() {
		return this.dbCancellationDefaultTimeout;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.dbCancellationDefaultTimeout;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		McConfiguration other = (McConfiguration)obj;
		if(this.dbCancellationDefaultTimeout != other.dbCancellationDefaultTimeout) {
			return false;
		}
		return true;
	}
}
