/*
 * Holds one timestamp per resource type, read from an MCIL XML document or fixed at a single
 * instant. A SAX handler walks the elements and feeds times into a mutable builder. A Cache
 * element moves every type that still follows the shared timestamp, and a per-type element sets
 * just that type. The private constructor then copies the builder's time for every resource type
 * into timeMap, which the comparison, formatting and latest-update methods read one type at a
 * time. Equality works on instants through DateTime.compareTo, and equalsTS checks only the types
 * whose invalidateCache() is true.
 */
package com.zalralix.api.cache;

import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * In-memory representation of an MCIL client configuration file, holding a timestamp per resource type.
 */
public class McClientConfigurationData implements MiClientConfigurationData {
	private static final long serialVersionUID = 2L;


	/**
	 * Maps each element name the handler recognises to its resource type. Resource types with no
	 * entry here are only ever set through the shared timestamp.
	 */
	private enum TypeTags {
		MDSL_TAG("MDSL", MeResourceType.MDSL),
		MWSL_TAG("MWSL", MeResourceType.MWSL),
		MCSL_TAG("MCSL", MeResourceType.MCSL),
		MCPL_TAG("MCPL", MeResourceType.MCPL),
		MNSL_TAG("MNSL", MeResourceType.MNSL),
		MMSL_TAG("MMSL", MeResourceType.MMSL),
		MDML_TAG("MDML", MeResourceType.MDML),
		DICT_TAG("DICT", MeResourceType.DICT),
		IMAGE_TAG("IMAGE", MeResourceType.IMAGE),
		ROE_TAG("ROE", MeResourceType.ROE),
		WEB_CONFIGURATION_TAG("WebConfiguration", MeResourceType.WEB_CONFIGURATION),
		SYSMSG_TAG("SystemMessage", MeResourceType.SYSMSG);
		final MiKey tag;
		final MeResourceType type;
		private TypeTags(final String tag, final MeResourceType type) {
			this.tag = McKey.key(tag);
			this.type = type;
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(McClientConfigurationData.class);

	/**
	 * Collects timestamps while parsing. A type whose time equals allTimestamp counts as following
	 * the shared value, while a different time marks a type that its own element has set.
	 */
	private static final class McBuilder {
		private DateTime allTimestamp;
		private final MiMap<MeResourceType, DateTime> timeStamps = McTypeSafe.createHashMap();
		/**
		 * Seeds every tagged type with the starting time, so the first per-type element finds its
		 * time equal to allTimestamp and replaces it.
		 */
		private McBuilder(final DateTime dateTime) {
			this.allTimestamp = dateTime;
			for (final TypeTags typeTag : TypeTags.values()) {
				timeStamps.put(typeTag.type, dateTime);
			}
		}
		private McBuilder(final DateTimeZone zone) {
			this(new DateTime(zone));
		}
		/**
		 * Returns the new time only while the type still carries the shared timestamp. Example:
		 * all types start at T0 and an MDSL element with T1 sets MDSL to T1. A later Cache element
		 * with T2 then leaves MDSL at T1 and moves the rest to T2. A second MDSL element is also
		 * ignored, because T1 no longer equals allTimestamp.
		 */
		private DateTime updateDateTime(final DateTime languageDateTime, final DateTime newDateTime) {
			if (languageDateTime.isEqual(allTimestamp)) {
				return newDateTime;
			}
			return languageDateTime;
		}
		private void setAllTime(final DateTime dateTime) {
			this.allTimestamp = dateTime;
		}
		private McBuilder setTimestamp(final MeResourceType type, final DateTime newDateTime) {
			final DateTime dateTime = updateDateTime(getTimestamp(type), newDateTime);
			if (timeStamps.putTS(type, dateTime).isNone()) {
				// no previous entry: the type follows allTimestamp, so it is kept out of the map.
				timeStamps.removeTS(type);
			}
			return this;
		}

		/**
		 * Every type is updated before allTimestamp changes, because updateDateTime compares
		 * against the old shared value. Doing setAllTime first would leave every type at its old
		 * time unless it already equalled the new one.
		 */
		private McBuilder setAllTimestamp(final DateTime allDateTime) {
			for (final MeResourceType type : MeResourceType.values()) {
				setTimestamp(type, allDateTime);
			}
			setAllTime(allDateTime);
			return this;
		}

		/**
		 * Falls back to allTimestamp for types kept out of the map, which is every type with no
		 * TypeTags entry.
		 */
		public DateTime getTimestamp(final MeResourceType type) {
			final MiOpt<DateTime> optTimeStamp = timeStamps.getOptTS(type);
			return optTimeStamp.isDefined() ? optTimeStamp.get() : allTimestamp;
		}
		public DateTimeZone getZone() {
			return allTimestamp.getZone();
		}
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			for (final Map.Entry<MeResourceType, DateTime> entry : timeStamps.entrySetTS()) {
				sb.append(entry.getKey()).append("): ").append(formatter.print(entry.getValue())).append("\n");
			}
			return sb.toString();
		}
	}
	/**
	 * Shared by time-attribute parsing, format() and both toString methods. The pattern carries no
	 * zone, so the handler parses with a copy bound to the builder's zone.
	 */
	private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
	private static final String timeAttr = "time";
	private static final String disabledAttr = "disabled";

	/**
	 * The constructor fills this once with an entry for every resource type, so compareTo,
	 * equalsTS, toString and getLatestUpdate can read any type with getTS.
	 */
	private final MiMap<MeResourceType, DateTime> timeMap = McTypeSafe.createHashMap();
	private final MiOpt<McFileResource> basedOnFileResource;
	private final DateTimeZone zone;

	/************************************************************************************************************************************************************************************************************************************
	 * Below is functions implementing parsing the MCIL-file
	 ************************************************************************************************************************************************************************************************************************************
	 */
	static class McMcilHandler extends DefaultHandler {
		final DateTimeFormatter zoneFormatter;
		final McBuilder builder;

		McMcilHandler(final McBuilder builder) {
			// Times in the file are read in the builder's zone, which is also the zone
			// getDateTimeZone later reports.
			this.zoneFormatter = formatter.withZone(builder.getZone());
			this.builder = builder;
		}

		private McBuilder getBuilder() {
			return builder;
		}

		/**
		 * Returns none when the element has neither disabled set to true nor a parsable time
		 * attribute, and the caller then leaves the builder unchanged. Boolean.parseBoolean gives
		 * false for a missing attribute, so only an explicit true takes the first branch.
		 */
		private MiOpt<DateTime> parseLanguageAttrs(final Attributes attrs, final String qName) {
			// see if we have the disabled flag - if so use the current time
			final String disabledVal = attrs.getValue(disabledAttr);
			if (Boolean.parseBoolean(disabledVal)) {
				return McOpt.opt(new DateTime());
			} else {
				// no - check for time-attribute ...
				final String timeVal = attrs.getValue(timeAttr);
				if (timeVal != null) {
					try {
						return McOpt.opt(zoneFormatter.parseDateTime(timeVal));
					} catch (final Exception e) {
						if (logger.isErrorEnabled()) {
							logger.error("Error parsing attribute '{}' on element '{}': {} ({})",timeAttr,qName,timeVal,e.toString());
						}
					}
				}
			}
			return McOpt.none();
		}

		@Override
		public void startElement(final String uri, final String name, final String qName, final Attributes atts) {
			// The root element carries no times and is skipped.
			if (qName.equals("MCIL")) {
				return;
			}
			if (qName.equals("Cache")) {
				final MiOpt<DateTime> dateTime = parseLanguageAttrs(atts, qName);
				if (dateTime.isDefined()) {
					this.builder.setAllTimestamp(dateTime.get());
				}
			} else {
				// The first tag that matches the element name decides the type. Elements that
				// match no tag are ignored.
				for (final TypeTags typeTag : TypeTags.values()) {
					if (typeTag.tag.isLike(qName)) {
						final MiOpt<DateTime> dateTime = parseLanguageAttrs(atts, qName);
						if (dateTime.isDefined()) {
							this.builder.setTimestamp(typeTag.type, dateTime.get());
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * The builder starts at the current time in the given zone, so types the file never mentions
	 * end up with the time of parsing. Any parser or SAX failure is rethrown as an McError that
	 * names the file.
	 */
	private static McBuilder parseResource(final String text, final String fileName, final DateTimeZone zone) {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		final McMcilHandler handler = new McMcilHandler(new McBuilder(zone));
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final SAXParser saxParser = factory.newSAXParser();
			final InputSource is = new InputSource(new StringReader(text));
			saxParser.parse(is, handler);
		} catch (final Exception e) {
			throw McError.create("Error in MCIL-file: " + fileName, e);
		}
		return handler.getBuilder();
	}

	public static final MiKey CONFIGURATION = McKey.key("configuration");

	/**
	 * Parses the resource's text and keeps the resource, which getFileResource then returns.
	 */
	public McClientConfigurationData(final McFileResource fileRes, final DateTimeZone zone) {
		this(parseResource(fileRes.getStringContents(), fileRes.asFilename(), zone), McOpt.opt(fileRes));
	}

	/************************************************************************************************************************************************************************************************************************************
	 * Below is functions used to setup the object
	 ************************************************************************************************************************************************************************************************************************************
	 */
	private static McBuilder now() {
		return new McBuilder(new DateTime());
	}
	/**
	 * Every type gets the instant of construction in the default zone, and there is no file
	 * resource.
	 */
	public McClientConfigurationData() {
		this(now(), McOpt.<McFileResource>none());
	}
	/**
	 * Copies the builder's time for every resource type, including untagged ones that follow
	 * allTimestamp. The zone comes from allTimestamp.
	 */
	private McClientConfigurationData(final McBuilder builder, final MiOpt<McFileResource> basedOnFileResource) {
		for (final MeResourceType type : MeResourceType.values()) {
			this.timeMap.putTS(type, builder.getTimestamp(type));
		}
		this.basedOnFileResource = basedOnFileResource;
		this.zone = builder.getZone();
	}

	/**
	 * Every type sits at epoch millisecond zero, so any configuration built from a later time
	 * compares greater than this one.
	 */
	private final static McClientConfigurationData BEGINNING_OF_TIME_CONFIGURATION = new McClientConfigurationData(new McBuilder(new DateTime(0L)), McOpt.<McFileResource>none());

	public static McClientConfigurationData getBeginningOfTimeConfigurationData() {
		return BEGINNING_OF_TIME_CONFIGURATION;
	}

	/*************************************************************************************************************************************************************************************************************************************
	 * Public API
	 *************************************************************************************************************************************************************************************************************************************
	 */

	@Override
	public MiMap<MeResourceType, DateTime> getTimeMap() {
		return timeMap;
	}

	@Override
	public DateTimeZone getDateTimeZone() {
		return zone;
	}

	@Override
	public MiOpt<McFileResource> getFileResource() {
		return basedOnFileResource;
	}

	@Override
	public boolean isEqual(final MeResourceType type, final MiClientConfigurationData configurationData) {
		if (this.compareTo(type, configurationData) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A negative result means this configuration's time for the type is older. The other
	 * configuration's map must also hold the type.
	 */
	@Override
	public int compareTo(final MeResourceType type, final MiClientConfigurationData configurationData) {
		return timeMap.getTS(type).compareTo(configurationData.getTimeMap().getTS(type));
	}
	/**
	 * Only types in COMPARE_TYPES are checked, so two configurations that differ only in a type
	 * whose invalidateCache() is false still count as equal.
	 */
	@Override
	public boolean equalsTS(final MiClientConfigurationData that) {
		final Iterator<MeResourceType> iterator = COMPARE_TYPES.iterator();
		while (iterator.hasNext()) {
			final MeResourceType type = iterator.next();
			if (timeMap.getTS(type).compareTo(that.getTimeMap().getTS(type)) != 0) {
				return false;
			}
		}
		return true;
	}


	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (final MeResourceType type : MeResourceType.values()) {
			sb.append(type.name()).append(": ").append(format(timeMap.getTS(type))).append('\n');
		}
		return sb.toString();
	}

	public static String format(final DateTime time) {
		return formatter.print(time);
	}

	/**
	 * Resource types whose invalidateCache() is true, filled once by the static block below.
	 */
	private static final MiSet<MeResourceType> COMPARE_TYPES = McTypeSafe.createHashSet();
	static {
		for (final MeResourceType type : MeResourceType.values()) {
			if (type.invalidateCache()) {
				COMPARE_TYPES.add(type);
			}
		}
	}

	/**
	 * Starts from epoch zero and keeps the latest per-type time. If every type is at or before
	 * epoch zero, the result is epoch zero itself.
	 */
	@Override
	public DateTime getLatestUpdate() {
		DateTime time = new DateTime(0L);
		for (final MeResourceType type : MeResourceType.values()) {
			final DateTime typeTime = timeMap.getTS(type);
			if (time.isBefore(typeTime)) {
				time = typeTime;
			}
		}
		return time;
	}


}
