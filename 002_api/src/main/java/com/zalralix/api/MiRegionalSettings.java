package com.zalralix.api;

import java.beans.PropertyChangeListener;
import java.time.ZoneId;
import java.util.Locale;

/**
 * Interface that represents regional settings.
 */
public interface MiRegionalSettings {

	/**
	 * Property name for the number of decimals.
	 */
	public static final String NUMBER_OF_DECIMALS_PROPERTY_NAME = "NumberOfDecimals";

	/**
	 * Property name for the thousand-separator.
	 */
	public static final String THOUSAND_SEPARATOR_PROPERTY_NAME = "ThousandSeparator";

	/**
	 * Property name for the decimal-separator.
	 */
	public static final String DECIMAL_SEPARATOR_PROPERTY_NAME = "DecimalSeparator";

	/**
	 * Property name for the long-date-format.
	 */
	public static final String LONG_DATE_FORMAT_PROPERTY_NAME = "LongDateFormat";

	/**
	 * Property name for the short-date-format.
	 */
	public static final String SHORT_DATE_FORMAT_PROPERTY_NAME = "ShortDateFormat";

	/**
	 * Property name for the short-time-format.
	 */
	public static final String SHORT_TIME_FORMAT_PROPERTY_NAME = "ShortTimeFormat";

	/**
	 * Property name for the currency symbol.
	 */
	public static final String CURRENCY_SYMBOL_PROPERTY_NAME = "CurrencySymbol";

	/**
	 * Property name for the prefix put before negative numbers.
	 */
	public static final String NEGATIVE_PREFIX_PROPERTY_NAME = "NegativePrefix";

	/**
	 * Property names for the AM and PM symbols.
	 */
	public static final String AM_SYMBOL_PROPERTY_NAME = "AmSymbol";

	public static final String PM_SYMBOL_PROPERTY_NAME = "PmSymbol";

	/**
	 * Property names for the symbols shown for true and false.
	 */
	public static final String TRUE_SYMBOL_PROPERTY_NAME = "TrueSymbol";

	public static final String FALSE_SYMBOL_PROPERTY_NAME = "FalseSymbol";

	/**
	 * Property name for the country; its value is "CountryName", not "Country".
	 */
	public static final String COUNTRY_PROPERTY_NAME = "CountryName";

	/**
	 * Property names for the language and the variant subtag.
	 */
	public static final String LANGUAGE_PROPERTY_NAME = "Language";

	public static final String VARIANT_SUBTAG_PROPERTY_NAME = "VariantSubtag";

	/**
	 * Get the default number of decimals.
	 * @return The default number of decimals.
	 */
	public int getNumberOfDecimals();

	/**
	 * Set the default number of decimals.
	 * @param numberOfDecimals the value
	 */
	public void setNumberOfDecimals(final int numberOfDecimals);

	/**
	 * Get the default thousand-separator.
	 * @return The default thousand-separator.
	 */
	public char getThousandSeparator();

	/**
	 * Set the default thousand-separator.
	 * @param thousandSeparator The default thousand-separator.
	 */
	public void setThousandSeparator(final String thousandSeparator);

	/**
	 * Read back as a single char although set from a String, like the thousand-separator pair.
	 */
	public char getDecimalSeparator();

	/**
	 * Takes a String; the getter above returns only a char.
	 */
	public void setDecimalSeparator(final String decimalSeparator);

	/**
	 * Get the default long-date-format.
	 * @return The default long-date-format.
	 */
	public String getLongDateFormat();

	/**
	 * Get the default short-date-format.
	 * @return The default short-date-format.
	 */
	public String getShortDateFormat();

	/**
	 * Set the default short-date-format.
	 * @param shortDateFormat The new pattern.
	 */
	public void setShortDateFormat(final String shortDateFormat);

	/**
	 * Get the default short-time-format.
	 * @return The default short-time-format.
	 */
	public String getShortTimeFormat();

	/**
	 * Set the default short-time-format.
	 * @param shortTimeFormat The new pattern.
	 */
	public void setShortTimeFormat(final String shortTimeFormat);

	/**
	 * Set the default time zone.
	 * @param timezone The timezone.
	 */
	public void setTimezone(final ZoneId timezone);

	/**
	 * Get the currency symbol.
	 * @return The currency symbol.
	 */
	public String getCurrencySymbol();

	/**
	 * Get the prefix used for negative numbers.
	 * @return The negative prefix.
	 */
	public String getNegativePrefix();

	/**
	 * The *_PROPERTY_NAME constants above name the regional properties this interface exposes to
	 * listeners.
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener);

	/**
	 * Remove a property-change-listener.
	 * @param listener The listener.
	 */
	public void removePropertyChangeListener(final PropertyChangeListener listener);

	/**
	 * Symbols written for AM and PM times.
	 */
	public String getAmSymbol();

	public String getPmSymbol();

	/**
	 * Symbols written for boolean true and false values.
	 */
	public String getTrueSymbol();

	public String getFalseSymbol();

	/**
	 * @return The country name.
	 */
	public String getCountry();

	/**
	 * @return The language name.
	 */
	public String getLanguage();

	/**
	 * @return The "variant" subtag.
	 */
	public String getVariantSubtag();

	/**
	 * @return A {@link Locale} representing the regional settings.
	 */
	public Locale getLocale();

	/**
	 * @return A {@link ZoneId} representing the timezone.
	 */
	public ZoneId getTimezone();

}
