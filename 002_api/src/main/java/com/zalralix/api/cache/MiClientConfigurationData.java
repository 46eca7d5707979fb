package com.zalralix.api.cache;

import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Client configuration data which may be stored together with a file resource.
 */
public interface MiClientConfigurationData extends MiEqualsTS<MiClientConfigurationData>, Serializable {

	/**
	 * This takes a resource type to compare by. The equalsTS below takes no type.
	 */
	boolean isEqual(MeResourceType type, MiClientConfigurationData other);

	int compareTo(MeResourceType type, MiClientConfigurationData other);

	/**
	 * @return the list of all files in the client configuration data with respective timestamps
	 */
	MiMap<MeResourceType, DateTime> getTimeMap();

	/**
	 * @return the latest time when any file in the client configuration data was updated
	 */
	DateTime getLatestUpdate();

	/**
	 * @return the time zone of the client session creating the configuration data
	 */
	DateTimeZone getDateTimeZone();

	/**
	 * @return the file resource stored together with the client configuration data (e.g. download)
	 */
	MiOpt<McFileResource> getFileResource();

	/**
	 * This is redeclared from MiEqualsTS with this interface as the argument type.
	 */
	boolean equalsTS(MiClientConfigurationData other);
}
