// Stand-in for MiServerCommandApi of a server session (McStubServerApi): the remote application
// server's script runner and print-layout store. The print layouts of a server (McStubServer) are
// kept in memory and shared by all its sessions; import and export go through a folder of the
// server (a temporary folder here). Every command reports its progress through the given
// MiCommandStatus.
package com.zalralix.stubs.server;

import com.zalralix.api.McCallException;
import com.zalralix.api.McServerException;
import com.zalralix.api.MiCommandStatus;
import com.zalralix.api.mpl.MiServerCommandApi;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A script is read line by line; empty lines and lines starting with # are skipped. "print TEXT"
 * outputs the text; "confirm TEXT" asks an interactive caller and stops the script (false) on a
 * no (a caller that is not interactive is not asked); every other line is SQL run on the session's
 * database, which outputs the number of rows. Print layouts are XML: installing queues a layout,
 * updating activates queued (or all) layouts that are well-formed; a customized layout must be
 * well-formed and customize an installed layout.
 */
public final class McStubServerCommandApi implements MiServerCommandApi {

	private static final Map<McStubServer, Layouts> LAYOUTS = Collections.synchronizedMap(new WeakHashMap<>());
	private static final String DEFAULT_EXTENSION = "xml";

	private final McStubServerApi session;
	private final Layouts layouts;

	McStubServerCommandApi(final McStubServer server, final McStubServerApi session) {
		this.session = session;
		this.layouts = LAYOUTS.computeIfAbsent(server, s -> new Layouts());
	}

	/** One installed print layout. */
	private static final class Layout {
		final byte[] content;
		boolean queued = true;
		boolean active;

		Layout(final byte[] content) {
			this.content = content;
		}
	}

	/** The print layouts of one server. */
	private static final class Layouts {
		final Map<String, Layout> installed = new TreeMap<>();
		final Map<String, byte[]> customized = new TreeMap<>();
		final Path folder;

		Layouts() {
			try {
				this.folder = Files.createTempDirectory("stub-print-layouts");
				this.folder.toFile().deleteOnExit();
			} catch (final IOException e) {
				throw McError.create("Cannot create the print layout folder of the stand-in server", e);
			}
		}
	}

	/**
	 * The server's folder for print layout files: relative file names are read from here, and
	 * customized layouts are imported from and exported to it.
	 */
	public Path getPrintLayoutFolder() {
		return this.layouts.folder;
	}

	/**
	 * True if the installed layout is active (updated since it was installed).
	 */
	public boolean isPrintLayoutActive(final String name) {
		synchronized (this.layouts) {
			final Layout layout = this.layouts.installed.get(name);
			return layout != null && layout.active;
		}
	}

	@Override
	public boolean runScript(final String script, final MiCommandStatus status) throws McServerException {
		final List<String> lines = script.lines().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toList());
		for (int i = 0; i < lines.size(); i++) {
			final String line = lines.get(i);
			status.progress(line, (double)i / lines.size());
			if (line.startsWith("print ")) {
				status.output(line.substring("print ".length()));
			} else if (line.startsWith("confirm ")) {
				if (status.isInteractive()) {
					final MiCommandStatus.ConfirmationResponse answer = status.confirmation(line.substring("confirm ".length()));
					if (!Boolean.TRUE.equals(answer.toBoolean())) {
						status.output("Stopped");
						return false;
					}
				}
			} else {
				status.output(runSql(line) + " rows");
			}
		}
		status.progress("Script done", 1.0);
		return true;
	}

	private int runSql(final String sql) throws McCallException {
		try (Statement statement = this.session.getConnection().createStatement()) {
			if (!statement.execute(sql)) {
				return statement.getUpdateCount();
			}
			int rows = 0;
			try (ResultSet resultSet = statement.getResultSet()) {
				while (resultSet.next()) {
					rows++;
				}
			}
			return rows;
		} catch (final SQLException e) {
			throw new McCallException("Script statement failed: " + sql, e);
		}
	}

	private static boolean isWellFormed(final byte[] xml) {
		try {
			final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// DefaultHandler throws on errors without printing them.
			builder.setErrorHandler(new DefaultHandler());
			builder.parse(new ByteArrayInputStream(xml));
			return true;
		} catch (final Exception e) {
			return false;
		}
	}

	private static String baseName(final Path file) {
		final String fileName = file.getFileName().toString();
		final int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	@Override
	public boolean updatePrintLayouts(final boolean onlyQueued, final MiCommandStatus status) throws McServerException {
		synchronized (this.layouts) {
			final List<String> names = this.layouts.installed.entrySet().stream().filter(e -> !onlyQueued || e.getValue().queued)
					.map(Map.Entry::getKey).collect(Collectors.toList());
			boolean result = true;
			for (int i = 0; i < names.size(); i++) {
				final String name = names.get(i);
				status.progress("Updating print layout " + name, (double)i / names.size());
				final Layout layout = this.layouts.installed.get(name);
				if (isWellFormed(layout.content)) {
					layout.active = true;
					layout.queued = false;
					status.output("Updated " + name);
				} else {
					status.output(name + " is not well-formed XML");
					result = false;
				}
			}
			status.progress("Print layouts updated", 1.0);
			return result;
		}
	}

	@Override
	public boolean validateCustomizedPrintLayouts(final MiCommandStatus status) throws McServerException {
		synchronized (this.layouts) {
			final List<String> names = new ArrayList<>(this.layouts.customized.keySet());
			boolean result = true;
			for (int i = 0; i < names.size(); i++) {
				final String name = names.get(i);
				status.progress("Validating print layout " + name, (double)i / names.size());
				if (!this.layouts.installed.containsKey(name)) {
					status.output(name + " customizes no installed print layout");
					result = false;
				} else if (!isWellFormed(this.layouts.customized.get(name))) {
					status.output(name + " is not well-formed XML");
					result = false;
				}
			}
			status.progress("Print layouts validated", 1.0);
			return result;
		}
	}

	@Override
	public boolean importCustomizedPrintLayouts(final MiOpt<String> fileExt, final MiCommandStatus status) throws McServerException {
		final String suffix = "." + fileExt.getElse(DEFAULT_EXTENSION);
		synchronized (this.layouts) {
			final List<Path> files;
			try (Stream<Path> list = Files.list(this.layouts.folder)) {
				files = list.filter(f -> f.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
			} catch (final IOException e) {
				throw new McCallException("Cannot list the print layout folder", e);
			}
			if (files.isEmpty()) {
				status.output("No customized print layouts (*" + suffix + ") to import");
				return false;
			}
			for (int i = 0; i < files.size(); i++) {
				final Path file = files.get(i);
				status.progress("Importing " + file.getFileName(), (double)i / files.size());
				try {
					this.layouts.customized.put(baseName(file), Files.readAllBytes(file));
				} catch (final IOException e) {
					throw new McCallException("Cannot read " + file, e);
				}
			}
			status.progress("Customized print layouts imported", 1.0);
			return true;
		}
	}

	@Override
	public boolean exportCustomizedPrintLayouts(final MiOpt<String> fileExt, final MiCommandStatus status) throws McServerException {
		final String suffix = "." + fileExt.getElse(DEFAULT_EXTENSION);
		synchronized (this.layouts) {
			final List<String> names = new ArrayList<>(this.layouts.customized.keySet());
			for (int i = 0; i < names.size(); i++) {
				final String name = names.get(i);
				status.progress("Exporting print layout " + name, (double)i / names.size());
				final Path file = this.layouts.folder.resolve(name + suffix);
				try {
					Files.write(file, this.layouts.customized.get(name));
					file.toFile().deleteOnExit();
				} catch (final IOException e) {
					throw new McCallException("Cannot write " + file, e);
				}
			}
			status.progress("Customized print layouts exported", 1.0);
			return true;
		}
	}

	/**
	 * Installs the layout file (a relative name is taken in the print layout folder) under its
	 * name without extension, queued for the next update; false if the file cannot be read.
	 */
	@Override
	public boolean installPrintLayout(final String fileName, final String bulkSpool, final MiOpt<String> language, final MiCommandStatus status)
			throws McServerException {
		final Path file = this.layouts.folder.resolve(Paths.get(fileName));
		status.progress("Installing " + fileName, 0.0);
		final byte[] content;
		try {
			content = Files.readAllBytes(file);
		} catch (final IOException e) {
			status.output("Cannot read " + fileName + ": " + e);
			return false;
		}
		synchronized (this.layouts) {
			this.layouts.installed.put(baseName(file), new Layout(content));
		}
		status.output("Installed " + baseName(file) + language.map(l -> " (" + l + ")").getElse("") + ", bulk spool " + bulkSpool);
		status.progress("Installed " + fileName, 1.0);
		return true;
	}

}
