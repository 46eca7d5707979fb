/*
 * Checks that the getters of McRegionalSettings hold everything a client needs to build java.text
 * formats. Two settings objects, one American and one German, feed numberFormat and dateFormat,
 * and the resulting formats are used to format and parse numbers, dates and times across two time
 * zones. Further tests cover settings that survive Java serialization with working change
 * listeners, and setters that ignore empty, null or negative input. The formatting and parsing
 * themselves are plain DecimalFormat and SimpleDateFormat behaviour.
 */
package com.zalralix.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Numbers, dates and times formatted and parsed with the regional settings of two users, the way
 * a client builds its formats from them. The settings hold the formats; the formatting is Java's.
 */
class McRegionalSettingsTest {

	/**
	 * Two decimals, a twelve-hour clock with explicit AM/PM symbols, and the New York time zone.
	 */
	private static McRegionalSettings american() {
		final McRegionalSettings settings = new McRegionalSettings();
		settings.setLanguage("en");
		settings.setCountry("US");
		settings.setThousandSeparator(",");
		settings.setDecimalSeparator(".");
		settings.setNumberOfDecimals(2);
		settings.setShortDateFormat("M/d/y");
		settings.setShortTimeFormat("h:mm a");
		settings.setAmSymbol("AM");
		settings.setPmSymbol("PM");
		settings.setTimezone(ZoneId.of("America/New_York"));
		return settings;
	}

	/**
	 * A no-break space groups thousands, a comma separates decimals, three decimals are shown, the
	 * year has two digits, the clock runs to 24 hours, and the zone is Berlin; no AM/PM symbols
	 * are set, and HH:mm does not use them.
	 */
	private static McRegionalSettings german() {
		final McRegionalSettings settings = new McRegionalSettings();
		settings.setLanguage("de");
		settings.setCountry("DE");
		settings.setThousandSeparator("\u00A0");
		settings.setDecimalSeparator(",");
		settings.setNumberOfDecimals(3);
		settings.setShortDateFormat("dd.MM.yy");
		settings.setShortTimeFormat("HH:mm");
		settings.setTimezone(ZoneId.of("Europe/Berlin"));
		return settings;
	}

	/**
	 * Separators are read back as single characters, and the locale supplies every other symbol of
	 * the format.
	 */
	private static DecimalFormat numberFormat(final MiRegionalSettings settings) {
		final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(settings.getLocale());
		symbols.setGroupingSeparator(settings.getThousandSeparator());
		symbols.setDecimalSeparator(settings.getDecimalSeparator());
		// With 2 decimals the pattern is "#,##0.00", with 3 it is "#,##0.000": groups of three
		// digits and always exactly that many decimals, e.g. 1234567.891 becomes "1,234,567.89"
		// with the American settings.
		return new DecimalFormat("#,##0." + "0".repeat(settings.getNumberOfDecimals()), symbols);
	}

	private static SimpleDateFormat dateFormat(final MiRegionalSettings settings, final String pattern) {
		final DateFormatSymbols symbols = DateFormatSymbols.getInstance(settings.getLocale());
		// The locale's AM/PM strings are replaced only when the settings carry an AM symbol.
		if (settings.getAmSymbol() != null) {
			symbols.setAmPmStrings(new String[] { settings.getAmSymbol(), settings.getPmSymbol() });
		}
		final SimpleDateFormat format = new SimpleDateFormat(pattern, symbols);
		// Formatting and parsing both use the settings' zone, so one instant shows different
		// wall-clock times for the two users.
		format.setTimeZone(TimeZone.getTimeZone(settings.getTimezone()));
		// Strict parsing makes input that does not match the pattern throw a ParseException
		// instead of being interpreted loosely.
		format.setLenient(false);
		return format;
	}

	@Test
	void numbersDatesAndTimesOfTwoLocales() throws Exception {
		final MiRegionalSettings us = american();
		// Built through the constructor that takes another settings object, so the German values
		// are checked on that result rather than on german() itself.
		final MiRegionalSettings de = new McRegionalSettings(german());
		// The locale is made from language plus country: en with US gives Locale.US, de with DE
		// gives Locale.GERMANY.
		assertEquals(Locale.US, us.getLocale());
		assertEquals(Locale.GERMANY, de.getLocale());

		assertEquals("1,234,567.89", numberFormat(us).format(1234567.891));
		// A non-breaking space as thousand separator is given as a plain space.
		assertEquals("1 234 567,891", numberFormat(de).format(1234567.891));
		// Parsing accepts fewer decimals than the format prints: "-1 234,5" yields -1234.5.
		assertEquals(-1234.5, numberFormat(de).parse("-1 234,5").doubleValue());
		assertEquals(1234.5, numberFormat(us).parse("1,234.50").doubleValue());

		// 2024-03-05 15:07 UTC
		final Date instant = new Date(1709651220000L);
		// A single y becomes yyyy and a single a becomes aa, so the short formats show the full
		// year and work as Java patterns.
		assertEquals("M/d/yyyy", us.getShortDateFormat());
		// On that date New York is at UTC-5, so 15:07 UTC is 10:07 AM on 3/5/2024; Berlin is at
		// UTC+1, giving 05.03.24 and 16:07.
		assertEquals("3/5/2024", dateFormat(us, us.getShortDateFormat()).format(instant));
		assertEquals("05.03.24", dateFormat(de, de.getShortDateFormat()).format(instant));
		assertEquals("h:mm aa", us.getShortTimeFormat());
		assertEquals("10:07 AM", dateFormat(us, us.getShortTimeFormat()).format(instant));
		assertEquals("16:07", dateFormat(de, de.getShortTimeFormat()).format(instant));

		// The combined pattern "M/d/yyyy h:mm aa" parses back to the same instant, since the same
		// zone is used in both directions.
		final Date parsed = dateFormat(us, us.getShortDateFormat() + " " + us.getShortTimeFormat()).parse("3/5/2024 10:07 AM");
		assertEquals(instant, parsed);
		// Here the German date is written with a four-digit year; 16:07 in Berlin is the original
		// 15:07 UTC.
		assertEquals(instant, dateFormat(de, "dd.MM.yyyy " + de.getShortTimeFormat()).parse("05.03.2024 16:07"));
		// The date parses only as far as the day, "3", and then meets a slash where the pattern
		// expects a dot.
		assertThrows(java.text.ParseException.class, () -> dateFormat(de, de.getShortDateFormat()).parse("3/5/2024"));
	}

	@Test
	void deserializedSettingsCanStillBeChanged() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(german());
		}
		// The settings are written and read back through Java serialization, so everything below
		// runs on the copy that was read.
		final McRegionalSettings settings = (McRegionalSettings)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		final List<String> changes = new ArrayList<>();
		// The listener is added only after deserialization; each event is recorded as name, old
		// value and new value.
		settings.addPropertyChangeListener(e -> changes.add(e.getPropertyName() + " " + e.getOldValue() + "->" + e.getNewValue()));
		settings.setNumberOfDecimals(2);
		assertEquals(2, settings.getNumberOfDecimals());
		// Exactly one change event, from 3 to 2 decimals, shows that property-change support works
		// on the deserialized object.
		assertEquals(List.of(MiRegionalSettings.NUMBER_OF_DECIMALS_PROPERTY_NAME + " 3->2"), changes);
		// The decimal separator set before serialization survived the round trip.
		assertEquals(',', settings.getDecimalSeparator());
	}

	@Test
	void emptyOrNegativeValuesLeaveASettingAsItWas() {
		final McRegionalSettings settings = german();
		settings.setDecimalSeparator("");
		settings.setShortDateFormat(null);
		settings.setNumberOfDecimals(-1);
		settings.setLanguage("");
		// Each of the four invalid values above was ignored, so the German values are still in
		// place.
		assertEquals(',', settings.getDecimalSeparator());
		assertEquals("dd.MM.yy", settings.getShortDateFormat());
		assertEquals(3, settings.getNumberOfDecimals());
		assertEquals(Locale.GERMANY, settings.getLocale());
		// Without a language the locale is the JVM's, whatever the country.
		final McRegionalSettings countryOnly = new McRegionalSettings();
		countryOnly.setCountry("DE");
		// A country with no language does not make a locale; the JVM's default locale is returned.
		assertEquals(Locale.getDefault(), countryOnly.getLocale());
	}

}
