package com.zalralix.api.container;

import com.zalralix.api.restrictions.MiRestriction;

/**
 * Interface used to specify a {@link MiRestriction} and associated {@link MiRestrictionProperties}
 */
public interface MiContainerRestriction {
	/**
	 * @return the {@link MiRestriction}
	 */
	public MiRestriction getRestriction();

	/**
	 * @return the {@link MiRestrictionProperties}
	 */
	public MiRestrictionProperties getProperties();

	/**
	 * Properties associated with a container restriction
	 */
	public interface MiRestrictionProperties {
		/**
		 * @return <code>true</code> if only the "interesting" results are needed. I.e. in the case when only one record
		 *         is to be retrieved, a <code>false</code> value means that no navigation to this record is needed
		 */
		boolean isResultUsed();

		/**
		 * @return <code>true</code> if row count is expected to be changable by the API interactions, i.e. that new and
		 *         copy can be used, not just navigate and modify.
		 */
		boolean isRowCountChangable();
	}
}
