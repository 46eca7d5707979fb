package com.zalralix.configuration;

import com.zalralix.eclipse.core.file.McConfigurationFileUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server properties: a properties file named by the system property
 * <code>zalralix.server.properties</code> (an absolute path, or a name looked up with
 * {@link McConfigurationFileUtil}), by default <code>zalralix.server.properties</code> in the
 * configuration locations. Without the file there are no properties.
 * <p>
 * The file is read again when it has changed (checked on each access); the listeners are run after
 * a read that changed the properties. Names are matched ignoring case. A property can be given for
 * one database as <code>name@SHORTNAME</code>, which wins over <code>name</code> for that shortname.
 * <p>
 * Names read here besides those of {@link McSystemProperty}: <code>zalralix.mail.server</code>,
 * <code>zalralix.mail.port</code> (default 25), <code>zalralix.mail.output.to</code>,
 * <code>zalralix.mail.output.from</code>, <code>zalralix.mail.charset</code>,
 * <code>zalralix.filepath.REFERENCE</code>, <code>zalralix.url.REFERENCE</code>,
 * <code>zalralix.maintenance</code> and <code>zalralix.maintenance.notification.disabled</code>.
 * List properties are separated by commas or white space.
 */
public final class McServerPropertyHandler {

	private static final Logger logger = LoggerFactory.getLogger(McServerPropertyHandler.class);

	private static final String LOCATION_PROPERTY = "zalralix.server.properties";
	private static final String DEFAULT_FILE_NAME = "zalralix.server.properties";

	private static final String SHORTNAME_SEPARATOR = "@";
	private static final String MAIL_SERVER = "zalralix.mail.server";
	private static final String MAIL_PORT = "zalralix.mail.port";
	private static final int DEFAULT_MAIL_PORT = 25;
	private static final String OUTPUT_EMAIL_TO = "zalralix.mail.output.to";
	private static final String OUTPUT_EMAIL_FROM = "zalralix.mail.output.from";
	private static final String EMAIL_CHARSET = "zalralix.mail.charset";
	private static final String MAINTENANCE = "zalralix.maintenance";
	private static final String MAINTENANCE_NOTIFICATION_DISABLED = "zalralix.maintenance.notification.disabled";

	private static final McServerPropertyHandler INSTANCE = new McServerPropertyHandler();

	/**
	 * What was read, and from which file state.
	 */
	private static final class Snapshot {
		final File file;
		final long lastModified;
		final long length;
		/** Key by canonical name; value is (name as written, value). */
		final Map<MiKey, String[]> properties;

		Snapshot(final File file, final long lastModified, final long length, final Map<MiKey, String[]> properties) {
			this.file = file;
			this.lastModified = lastModified;
			this.length = length;
			this.properties = properties;
		}

		boolean isCurrent(final File otherFile) {
			if (this.file == null || otherFile == null) {
				return this.file == otherFile;
			}
			return this.file.equals(otherFile) && this.lastModified == otherFile.lastModified() && this.length == otherFile.length();
		}
	}

	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	private Snapshot snapshot;

	private McServerPropertyHandler() {
	}

	public static McServerPropertyHandler get() {
		return INSTANCE;
	}

	/**
	 * Runs listener after each read of the file that changed the properties.
	 */
	public void addListener(final Runnable listener) {
		this.listeners.add(listener);
	}

	private static MiOpt<File> findFile() {
		final String location = System.getProperty(LOCATION_PROPERTY, DEFAULT_FILE_NAME);
		return McConfigurationFileUtil.get().getConfigurationFile(location);
	}

	private Map<MiKey, String[]> properties() {
		final File file = findFile().getElse(null);
		final Snapshot previous;
		final Snapshot current;
		synchronized (this) {
			if (this.snapshot != null && this.snapshot.isCurrent(file)) {
				return this.snapshot.properties;
			}
			previous = this.snapshot;
			current = read(file);
			this.snapshot = current;
		}
		if (previous != null && !equalProperties(previous.properties, current.properties)) {
			logger.info("Server properties changed: {}", file);
			for (final Runnable listener : this.listeners) {
				listener.run();
			}
		}
		return current.properties;
	}

	private static boolean equalProperties(final Map<MiKey, String[]> a, final Map<MiKey, String[]> b) {
		if (!a.keySet().equals(b.keySet())) {
			return false;
		}
		for (final Map.Entry<MiKey, String[]> entry : a.entrySet()) {
			if (!Arrays.equals(entry.getValue(), b.get(entry.getKey()))) {
				return false;
			}
		}
		return true;
	}

	private static Snapshot read(final File file) {
		final Map<MiKey, String[]> properties = new LinkedHashMap<>();
		if (file == null) {
			logger.debug("No server properties file found");
			return new Snapshot(null, 0, 0, properties);
		}
		final long lastModified = file.lastModified();
		final long length = file.length();
		final Properties fileProperties = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			fileProperties.load(in);
		} catch (final IOException e) {
			logger.error("Cannot read server properties file {}", file, e);
			return new Snapshot(file, -1, -1, properties);
		}
		for (final String name : fileProperties.stringPropertyNames()) {
			properties.put(McKey.key(name), new String[] {name, fileProperties.getProperty(name).trim()});
		}
		logger.debug("Read {} server properties from {}", properties.size(), file);
		return new Snapshot(file, lastModified, length, properties);
	}

	private MiOpt<String> lookup(final String name) {
		final String[] entry = properties().get(McKey.key(name));
		return entry == null ? McOpt.none() : McOpt.opt(entry[1]);
	}

	public String getProperty(final String name, final String defaultValue) {
		return lookup(name).getElse(defaultValue);
	}

	public boolean getBoolean(final String name, final boolean defaultValue) {
		final MiOpt<String> value = lookup(name);
		return value.isDefined() ? Boolean.parseBoolean(value.get()) : defaultValue;
	}

	private static List<String> split(final String value) {
		final List<String> result = new ArrayList<>();
		for (final String token : value.split("[,\\s]+")) {
			if (!token.isEmpty()) {
				result.add(token);
			}
		}
		return result;
	}

	/**
	 * The elements of a list property, or the default's list if the property is not set.
	 */
	public List<String> getList(final String name, final Supplier<List<String>> defaultSupplier) {
		final MiOpt<String> value = lookup(name);
		return value.isDefined() ? Collections.unmodifiableList(split(value.get())) : defaultSupplier.get();
	}

	/**
	 * The names (as written) of all properties starting with prefix.
	 */
	public Set<String> getSettingsWithPrefix(final MiKey prefix) {
		final Set<String> result = new LinkedHashSet<>();
		for (final Map.Entry<MiKey, String[]> entry : properties().entrySet()) {
			if (entry.getKey().startsWith(prefix)) {
				result.add(entry.getValue()[0]);
			}
		}
		return result;
	}

	/**
	 * The values, as keys, of all properties whose name starts with prefix.
	 */
	public Collection<MiKey> getValuesFromPrefixKeys(final MiKey prefix) {
		return properties().entrySet().stream()
				.filter(entry -> entry.getKey().startsWith(prefix))
				.map(entry -> McKey.key(entry.getValue()[1]))
				.collect(Collectors.toList());
	}

	/**
	 * The tokens of a list property as keys; empty if it is not set.
	 */
	public MiSet<MiKey> getTokensForProperty(final String name) {
		final MiSet<MiKey> result = McTypeSafe.createLinkedHashSet();
		for (final String token : getList(name, Collections::emptyList)) {
			result.add(McKey.key(token));
		}
		return result;
	}

	/**
	 * The property for the database shortName (name@shortName), else the general one.
	 */
	public MiOpt<String> getStrProperty(final String name, final MiKey shortName) {
		if (shortName.isDefined()) {
			final MiOpt<String> specific = lookup(name + SHORTNAME_SEPARATOR + shortName.asString());
			if (specific.isDefined()) {
				return specific;
			}
		}
		return lookup(name);
	}

	private String getString(final String name, final MiKey shortName, final String defaultValue) {
		return getStrProperty(name, shortName).getElse(defaultValue);
	}

	/**
	 * The system nature (zalralix.system.nature) of the database; the undefined key if not set.
	 */
	public MiKey getServerNature(final MiKey shortName) {
		return McKey.key(getString(McSystemProperty.SYSTEM_NATURE, shortName, null));
	}

	/**
	 * The mail server host; "" if not set.
	 */
	public String getMailServerAddress(final MiKey shortName) {
		return getString(MAIL_SERVER, shortName, "");
	}

	/**
	 * The mail server port; 25 if not set or not a number.
	 */
	public int getMailServerPort(final MiKey shortName) {
		final MiOpt<String> port = getStrProperty(MAIL_PORT, shortName);
		if (port.isDefined()) {
			try {
				return Integer.parseInt(port.get());
			} catch (final NumberFormatException e) {
				logger.warn("Mail port is not a number: {}", port.get());
			}
		}
		return DEFAULT_MAIL_PORT;
	}

	public String getOutputEmailTo(final MiKey shortName, final String defaultValue) {
		return getString(OUTPUT_EMAIL_TO, shortName, defaultValue);
	}

	public String getOutputEmailFrom(final MiKey shortName, final String defaultValue) {
		return getString(OUTPUT_EMAIL_FROM, shortName, defaultValue);
	}

	public String getEmailCharset(final MiKey shortName, final String defaultValue) {
		return getString(EMAIL_CHARSET, shortName, defaultValue);
	}

	/**
	 * The path configured for the file path reference (zalralix.filepath.REFERENCE).
	 */
	public String getFilePath(final MiKey shortName, final MiKey reference, final String defaultPath) {
		return getString(McSystemProperty.FILE_PATH + "." + reference.asString(), shortName, defaultPath);
	}

	/**
	 * The URL configured for the URL reference (zalralix.url.REFERENCE).
	 */
	public String getUrl(final MiKey shortName, final MiKey reference, final String defaultUrl) {
		return getString(McSystemProperty.URL + "." + reference.asString(), shortName, defaultUrl);
	}

	public boolean inMaintenance(final boolean defaultValue) {
		return getBoolean(MAINTENANCE, defaultValue);
	}

	public boolean isUserMaintenanceNotificationDisabled() {
		return getBoolean(MAINTENANCE_NOTIFICATION_DISABLED, false);
	}
}
