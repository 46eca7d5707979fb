package com.zalralix.util.logger;

/**
 * Constants of monitor logging.
 */
public interface MiMonitorLogData {

	/** Time measured for a monitor log entry. */
	enum TimeMeasurement {
		/** Wall-clock time from entering to closing the entry. */
		ELAPSED
	}
}
