package com.zalralix.api.container;

/**
 * merge returns a combined admission and leaves the receiver as it was.
 */
public interface MiContainerAdmission extends MiContainerInspector {
	/**
	 * Merge target with candidate.
	 *
	 * @param other
	 *            candidate
	 * @return target merged with candidate. Target is unmodified.
	 */
	MiContainerAdmission merge(MiContainerInspector other);
}
