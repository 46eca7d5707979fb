/*
 * Holds number, date, time, boolean and locale formatting values, each changed through a setter
 * that validates or rewrites the input and then sends the old and new value as a
 * PropertyChangeEvent to registered listeners. The copying constructor passes every field of the
 * given settings through its setter, so the same filtering and format rewriting applies to copied
 * values. Listener support is transient and is rebuilt in both constructors and after
 * deserialization, so it exists before any setter runs. Getters return the stored values, except
 * that the thousand separator, the locale and the timezone apply a fallback or mapping.
 */
package com.zalralix.api;

import com.google.common.base.Strings;
import com.zalralix.util.McSingleThreadedListenerSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.time.ZoneId;
import java.util.Locale;
import java.util.stream.Collectors;

public class McRegionalSettings implements MiRegionalSettings, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is null after default deserialization; readObject recreates it because
	 * every setter except setTimezone calls fireChanged on it.
	 */
	transient private McSingleThreadedListenerSupport listeners;

	private char thousandSeparator, decimalSeparator;
	private String longDateFormat, shortDateFormat, shortTimeFormat, currencySymbol;
	private int numberOfDecimals;
	private String negativePrefix, amSymbol, pmSymbol, trueSymbol, falseSymbol;
	/**
	 * These start as empty strings so getLocale sees no value until a setter stores one; their
	 * setters reject null and empty input, so these fields never hold null.
	 */
	private String countryName = "", language = "", variantSubtag = "";
	private ZoneId timezone;

	/**
	 * Make it possible to turn on/off all notification of listeners
	 */
	private static boolean notifyListeners = true;

	/**
	 * Creates this object using the values of the given default settings.
	 *
	 * @param defSettings - the global default settings (invariant)
	 */
	public McRegionalSettings(MiRegionalSettings defSettings) {
		// Listener support must exist before the setters below run, because each of them fires its
		// change event through it.
		initListenersSupport();
		// The values go through the setters, so null or empty strings from defSettings leave a
		// field untouched, a negative decimal count is ignored, and the short date and time
		// formats are rewritten.
		setCurrencySymbol(defSettings.getCurrencySymbol());
		setDecimalSeparator(defSettings.getDecimalSeparator());
		setLongDateFormat(defSettings.getLongDateFormat());
		setNumberOfDecimals(defSettings.getNumberOfDecimals());
		setShortDateFormat(defSettings.getShortDateFormat());
		setShortTimeFormat(defSettings.getShortTimeFormat());
		setThousandSeparator(defSettings.getThousandSeparator());
		setNegativePrefix(defSettings.getNegativePrefix());
		setAmSymbol(defSettings.getAmSymbol());
		setPmSymbol(defSettings.getPmSymbol());
		setTrueSymbol(defSettings.getTrueSymbol());
		setFalseSymbol(defSettings.getFalseSymbol());
		setCountry(defSettings.getCountry());
		setLanguage(defSettings.getLanguage());
		setVariantSubtag(defSettings.getVariantSubtag());
		setTimezone(defSettings.getTimezone());
	}

	public McRegionalSettings()
	{
		initListenersSupport();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// Default deserialization leaves the transient listener support null; recreating it keeps
		// the setters usable, while listeners registered before serialization are not carried
		// over.
		initListenersSupport();
	}

	@SuppressWarnings("hiding")
	private void initListenersSupport()
	{
		listeners = new McSingleThreadedListenerSupport(new McSingleThreadedListenerSupport.MCFire()
		{

			@Override
			public void changed(Object listener, Object arg)
			{
				// notifyListeners is static, so this check controls delivery for all instances at
				// once; the casts need every listener to be a PropertyChangeListener and every
				// argument a PropertyChangeEvent, which the add method and the setters provide.
				if (notifyListeners) {
					((PropertyChangeListener)listener).propertyChange((PropertyChangeEvent)arg);
				}

			}

		});

	}

	@Override
	final public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		listeners.addListener(listener);
	}

	@Override
	final public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		listeners.removeListener(listener);
	}

	protected static String convertDateTimeFormatToJavaPresentation(String formatToCheck) {
		// Returns the given format unchanged; no conversion happens here.
		return formatToCheck;
	}

	@Override
	final public int getNumberOfDecimals()
	{
		return numberOfDecimals;
	}

	@Override
	final public void setNumberOfDecimals(int val)
	{
		// Negative counts are ignored without an event; zero is accepted.
		if (val >= 0) {
			int oldValue = numberOfDecimals;
			numberOfDecimals = val;
			listeners.fireChanged(new PropertyChangeEvent(this, "NumberOfDecimals", oldValue, val));
		}
	}

	@Override
	final public char getThousandSeparator()
	{
		return resolveThousandSeparator();
	}

	/**
	 * A non-breaking space as thousand separator is replaced with a real space.
	 */
	private char resolveThousandSeparator() {
		// 0xA0 is the non-breaking space; only the getter maps it, so the field and the fired
		// events keep the raw character.
		if (thousandSeparator == 0xA0) {
			return ' ';
		} else {
			return thousandSeparator;
		}
	}

	@Override
	final public void setThousandSeparator(String val)
	{
		// Only the first character is used, e.g. ". " stores '.'; null or empty input is ignored
		// and fires nothing.
		if (val != null && val.length() > 0) {
			setThousandSeparator(val.charAt(0));
		}
	}

	final public void setThousandSeparator(char val)
	{
		char oldValue = thousandSeparator;
		thousandSeparator = val;
		listeners.fireChanged(new PropertyChangeEvent(this, "ThousandSeparator", oldValue, val));
	}

	@Override
	final public char getDecimalSeparator()
	{
		return decimalSeparator;
	}

	@Override
	final public void setDecimalSeparator(String val)
	{
		// Same first-character rule as for the thousand separator, but no non-breaking-space
		// mapping is applied to the decimal separator.
		if (val != null && val.length() > 0) {
			setDecimalSeparator(val.charAt(0));
		}
	}

	final public void setDecimalSeparator(char val)
	{
		char oldValue = decimalSeparator;
		decimalSeparator = val;
		listeners.fireChanged(new PropertyChangeEvent(this, "DecimalSeparator", oldValue, val));
	}

	@Override
	final public String getLongDateFormat()
	{
		return longDateFormat;
	}

	/**
	 * Sets value. NB! no testing of the components.
	 *
	 * @param val - the new format
	 */
	final public void setLongDateFormat(String val)
	{
		// Stored verbatim, unlike the short date and time formats, which are rewritten before
		// storing.
		if (val != null && val.length() > 0) {
			String oldValue = longDateFormat;
			longDateFormat = val;
			listeners.fireChanged(new PropertyChangeEvent(this, "LongDateFormat", oldValue, val));
		}
	}

	@Override
	final public String getShortDateFormat()
	{
		return shortDateFormat;
	}

	private static String convertShortDateFormat(String shortDateFormat) {
		// Counts the 'y' characters and widens only a single one, e.g. "d.M.y" becomes "d.M.yyyy",
		// while "dd.MM.yy" (two) and "d.M" (none) are returned as given.
		if (shortDateFormat.chars().filter(c -> c=='y').count() == 1) {
			return shortDateFormat.chars()
					.boxed()
					.map(c -> c == 'y' ? "yyyy" : String.valueOf((char) c.intValue()))
					.collect(Collectors.joining());
		} else {
			return shortDateFormat;
		}
	}

	/**
	 * Sets value. NB! no testing of the components.
	 *
	 * @param val - the new format
	 */
	@Override
	final public void setShortDateFormat(String val)
	{
		if (val != null && val.length() > 0) {
			String oldValue = shortDateFormat;
			String newValue = convertShortDateFormat(val);
			shortDateFormat = newValue;
			// Listeners receive the rewritten value, not the argument that was passed in.
			listeners.fireChanged(new PropertyChangeEvent(this, "ShortDateFormat", oldValue, newValue));
		}
	}

	@Override
	final public String getShortTimeFormat()
	{
		return shortTimeFormat;
	}

	private static String convertShortTimeFormat(String shortTimeFormat) {
		// Same rule for the am/pm marker: "h:mm a" becomes "h:mm aa", while a format with zero or
		// several 'a' stays unchanged.
		if (shortTimeFormat.chars().filter(c -> c=='a').count() == 1) {
			return shortTimeFormat.chars()
					.boxed()
					.map(c -> c == 'a' ? "aa" : String.valueOf((char) c.intValue()))
					.collect(Collectors.joining());
		} else {
			return shortTimeFormat;
		}
	}

	/**
	 * Sets value. NB! no testing of the components.
	 *
	 * @param val - the new format
	 */
	@Override
	final public void setShortTimeFormat(String val)
	{
		if (val != null && val.length() > 0) {
			String oldValue = shortTimeFormat;
			String newValue = convertShortTimeFormat(val);
			shortTimeFormat = newValue;
			listeners.fireChanged(new PropertyChangeEvent(this, "ShortTimeFormat", oldValue, newValue));
		}
	}

	@Override
	final public String getCurrencySymbol()
	{
		return currencySymbol;
	}

	final public void setCurrencySymbol(String val)
	{
		if (val != null && val.length() > 0) {
			String oldValue = currencySymbol;
			currencySymbol = val;
			listeners.fireChanged(new PropertyChangeEvent(this, "CurrencySymbol", oldValue, val));
		}
	}

	@Override
	final public String getNegativePrefix()
	{
		return negativePrefix;
	}

	final public void setNegativePrefix(String val)
	{
		if (val != null && val.length() > 0) {
			String oldValue = negativePrefix;
			negativePrefix = val;
			listeners.fireChanged(new PropertyChangeEvent(this, "NegativePrefix", oldValue, val));
		}
	}

	final public void setAmSymbol(String amSymbolNewValue)
	{
		// Unlike the format and separator setters, this one stores an empty string; only null is
		// rejected.
		if (amSymbolNewValue != null && amSymbolNewValue.length() >= 0) {
			String oldValue = amSymbol;
			amSymbol = amSymbolNewValue;
			listeners.fireChanged(new PropertyChangeEvent(this, "AmSymbol", oldValue, amSymbol));
		}
	}

	@Override
	public String getAmSymbol()
	{
		return this.amSymbol;
	}

	@Override
	public String getPmSymbol()
	{
		return pmSymbol;
	}

	public void setPmSymbol(String pmSymbolNewValue)
	{
		if (pmSymbolNewValue != null && pmSymbolNewValue.length() >= 0) {
			String oldValue = pmSymbol;
			pmSymbol = pmSymbolNewValue;
			listeners.fireChanged(new PropertyChangeEvent(this, "PmSymbol", oldValue, pmSymbol));
		}
	}

	@Override
	public String getTrueSymbol()
	{
		return trueSymbol;
	}

	public void setTrueSymbol(String trueSymbolNewValue)
	{
		// Empty strings are accepted; null keeps the current symbol and fires nothing.
		if (trueSymbolNewValue != null) {
			String oldValue = trueSymbol;
			trueSymbol = trueSymbolNewValue;
			listeners.fireChanged(new PropertyChangeEvent(this, "TrueSymbol", oldValue, trueSymbol));
		}
	}

	@Override
	public String getFalseSymbol()
	{
		return falseSymbol;
	}

	public void setFalseSymbol(String falseSymbolNewValue)
	{
		if (falseSymbolNewValue != null) {
			String oldValue = falseSymbol;
			falseSymbol = falseSymbolNewValue;
			listeners.fireChanged(new PropertyChangeEvent(this, "FalseSymbol", oldValue, falseSymbol));
		}
	}

	final public void setCountry(String newCountryName)
	{
		// Null or empty names are ignored, so once a country is set it cannot be cleared through
		// this setter.
		if (!Strings.isNullOrEmpty(newCountryName)) {
			String oldCountryName = countryName;
			countryName = newCountryName;
			// The event property is named "CountryName", not "Country", so listeners must match on
			// that name.
			listeners.fireChanged(new PropertyChangeEvent(this, "CountryName", oldCountryName, countryName));
		}

	}

	final public void setLanguage(String newLanguage)
	{
		if (!Strings.isNullOrEmpty(newLanguage)) {
			String oldLanguage = language;
			language = newLanguage;
			listeners.fireChanged(new PropertyChangeEvent(this, "Language", oldLanguage, language));
		}
	}

	@Override
	public String getLanguage()
	{
		return language;
	}

	@Override
	public String getCountry()
	{
		return countryName;
	}

	@Override
	public String getVariantSubtag()
	{
		return variantSubtag;
	}

	final public void setVariantSubtag(String newVariantSubtag)
	{
		if (!Strings.isNullOrEmpty(newVariantSubtag)) {
			String oldVariantSubtag = variantSubtag;
			variantSubtag = newVariantSubtag;
			listeners.fireChanged(new PropertyChangeEvent(this, "VariantSubtag", oldVariantSubtag, variantSubtag));
		}
	}

	@Override
	public Locale getLocale()
	{
		// Each part is used only when all the earlier parts are set: language "de" with country
		// "CH" and an empty variant gives Locale("de", "CH"), while a country or variant without a
		// language is ignored and the JVM default locale is returned.
		if (!Strings.isNullOrEmpty(language)) {
			if (!Strings.isNullOrEmpty(countryName)) {
				if (!Strings.isNullOrEmpty(variantSubtag)) {
					return new Locale(language, countryName, variantSubtag);
				}
				return new Locale(language, countryName);
			}
			return new Locale(language);
		}
		return Locale.getDefault();
	}

	@Override
	public ZoneId getTimezone()
	{
		// A null timezone, including one copied from defSettings, falls back to the system default
		// on every call and is not stored.
		if (timezone != null) {
			return timezone;
		}
		return ZoneId.systemDefault();
	}

	@Override
	final public void setTimezone(ZoneId val)
	{
		// Stored as given, null included, and no change event is fired.
		timezone = val;
	}
}
