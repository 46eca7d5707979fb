/*
 * Renders the about information found in the current environment as indented "title = 'value'"
 * text lines. It walks the sorted contribution paths and takes every McProductAboutInformation
 * value stored under each. It then appends the environment section from
 * McEnvironmentAboutInformation. Each product block writes a title line, then its titled values in
 * sorted key order, then its nested products, indented two more spaces per level. Rows go through
 * the MiAddRow callback. write sends them to a StringBuilder, and subclasses can pass their own
 * sink to the protected addRows. An AtomicBoolean per nesting level records whether a block
 * already exists at that level, so a separator row goes between blocks but not before the first.
 */
package com.zalralix.api.environment.debug;

import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.util.MiText;
import com.zalralix.util.platform.McProductAboutInformation;
import com.zalralix.util.typesafe.MiSet;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("deprecation")
public class McEnvironmentDump {

	/**
	 * One nesting level of indentation, prepended to titles of nested rows.
	 */
	private static String INDENT = "  ";

	/**
	 * Receives each finished row as a title and a value string. The two strings are what the sink
	 * writes, so the title already carries " = " where a value follows.
	 */
	protected static interface MiAddRow {
		public void addRow(String key, String value);
	}

	/**
	 * Walks the text by user-perceived character boundaries. A single-char cluster that is an ISO
	 * control character becomes a backslash plus its decimal code, so a newline gives "\10". A
	 * single backslash is doubled. Multi-char clusters, such as a letter with a combining mark,
	 * are copied unchanged. An empty string is returned as is.
	 */
	private static String escapeString(final String s) {
		if (s.length() > 0) {
			final StringBuilder escapedString = new StringBuilder(s.length());
			final BreakIterator breakIterator = BreakIterator.getCharacterInstance();
			breakIterator.setText(s);
			int characterStartOffset = 0;
			while (breakIterator.next() != BreakIterator.DONE) {
				final int characterEndOffset = breakIterator.current();
				if ((characterEndOffset - characterStartOffset) == 1) {
					final char character = s.charAt(characterStartOffset);
					if (Character.isISOControl(character)) {
						escapedString.append("\\").append(Integer.valueOf(character));
					} else if (character == '\\') {
						escapedString.append("\\\\");
					} else {
						escapedString.append(character);
					}
				} else if ((characterEndOffset - characterStartOffset) > 1) {
					escapedString.append(s.substring(characterStartOffset, characterEndOffset));
				}
				characterStartOffset = characterEndOffset;
			}
			return escapedString.toString();
		} else {
			return s;
		}
	}

	@SuppressWarnings("boxing")
	private void addRow(final AtomicBoolean firstRow, final MiAddRow addRow, final String title, final String value) {
		if (firstRow != null && addRow != null) {
			if (title != null && value != null && title.trim().length() > 0) {
				addRow.addRow(title + " = ", "'" + escapeString(value) + "'");
			} else if (title != null) {
				addRow.addRow(title, "");
			}
			firstRow.set(false);
		}
	}

	private void addKeyValueTitleRows(final AtomicBoolean firstRow, final MiAddRow addRow, final String indent,
			final McProductAboutInformation productAboutInformation) {
		if (productAboutInformation != null && addRow != null) {
			final Set<String> productAboutInformationKeySet = productAboutInformation.keySet();
			if (productAboutInformationKeySet != null && !productAboutInformationKeySet.isEmpty()) {
				final List<String> sortedProductAboutInformationKeyList = new ArrayList<>(productAboutInformationKeySet);
				Collections.sort(sortedProductAboutInformationKeyList);
				for (final String productAboutInformationKey : sortedProductAboutInformationKeyList) {
					if (productAboutInformationKey != null) {
						final McProductAboutInformation.McKeyValue<?> keyValue = productAboutInformation.getValue(productAboutInformationKey);
						if (keyValue instanceof McProductAboutInformation.McKeyValueTitle) {
							final McProductAboutInformation.McKeyValueTitle keyValueTitle = (McProductAboutInformation.McKeyValueTitle)keyValue;
							final String value = (String)keyValueTitle.getValue();
							final MiText valueTitle = keyValueTitle.getTitle();
							final String valueTitleAsString;
							if (valueTitle != null) {
								valueTitleAsString = valueTitle.asString();
							} else {
								valueTitleAsString = productAboutInformationKey;
							}
							addRow(firstRow, addRow, indent + valueTitleAsString, value);
						}
					}
				}
			}
		}
	}

	private void addKeyProductAboutInformationRows(final AtomicBoolean firstRow, final MiAddRow addRow, final String indent,
			final McProductAboutInformation productAboutInformation) {
		if (productAboutInformation != null && addRow != null) {
			final Set<String> productAboutInformationKeySet = productAboutInformation.keySet();
			if (productAboutInformationKeySet != null && !productAboutInformationKeySet.isEmpty()) {
				final List<String> sortedProductAboutInformationKeyList = new ArrayList<>(productAboutInformationKeySet);
				Collections.sort(sortedProductAboutInformationKeyList);
				for (final String productAboutInformationKey : sortedProductAboutInformationKeyList) {
					if (productAboutInformationKey != null) {
						final McProductAboutInformation.McKeyValue<?> keyValue = productAboutInformation.getValue(productAboutInformationKey);
						if (keyValue instanceof McProductAboutInformation.McKeyProductAboutInformation) {
							final McProductAboutInformation.McKeyProductAboutInformation keyProductInformation = (McProductAboutInformation.McKeyProductAboutInformation)keyValue;
							addRows(firstRow, addRow, indent, keyProductInformation.getProductAboutInformation());
						}
					}
				}
			}
		}
	}

	private void addRows(final AtomicBoolean firstRow, final MiAddRow addRow, final String indent,
			final McProductAboutInformation productAboutInformation) {
		if (productAboutInformation != null && addRow != null) {
			if (!firstRow.get()) {
				addRow(firstRow, addRow, indent, null);
			}
			final MiText productTitle = productAboutInformation.getProductTitle();
			final String productTitleAsString;
			if (productTitle != null) {
				productTitleAsString = productTitle.asString();
			} else {
				productTitleAsString = null;
			}
			addRow(firstRow, addRow, indent + productTitleAsString, null);
			// A fresh flag for the child level. Value rows and nested blocks share it, so a nested
			// block that follows value rows is preceded by a separator.
			final AtomicBoolean firstEmbeddedRow = new AtomicBoolean(true);
			addKeyValueTitleRows(firstEmbeddedRow, addRow, indent + INDENT, productAboutInformation);
			addKeyProductAboutInformationRows(firstEmbeddedRow, addRow, indent + INDENT, productAboutInformation);
		}
	}

	/**
	 * Contribution paths are compared as strings so the output order is stable. Each is resolved
	 * again through the string overload of getEnvironment. One shared flag spans all top-level
	 * blocks, including the environment section appended last.
	 */
	protected void addRows(final MiEnvironment environment, final MiAddRow addRow) {
		if (environment != null && addRow != null) {
			final List<String> sortedPathAsStrings = new ArrayList<>();
			for (final MiEnvironment.Path path : environment.getContributionPaths()) {
				if (path != null) {
					sortedPathAsStrings.add(path.toString());
				}
			}
			Collections.sort(sortedPathAsStrings);
			final AtomicBoolean firstRow = new AtomicBoolean(true);
			for (final String sortedPathAsString : sortedPathAsStrings) {
				if (sortedPathAsString != null) {
					final MiEnvironment environmentForPath = environment.getEnvironment(sortedPathAsString);
					if (environmentForPath != null) {
						final MiSet<McProductAboutInformation> productAboutInformationSet = environmentForPath.getValues(McProductAboutInformation.class);
						if (productAboutInformationSet != null) {
							for (final McProductAboutInformation productAboutInformation : productAboutInformationSet) {
								addRows(firstRow, addRow, "", productAboutInformation);
							}
						}
					}
				}
			}
			final McProductAboutInformation environmentAboutInformation = McEnvironmentAboutInformation.getEnvironmentAboutInformation();
			if (environmentAboutInformation != null) {
				addRows(firstRow, addRow, "", environmentAboutInformation);
			}
		}
	}

	/**
	 * Dumps the manager's current environment into the builder, ending each row with the platform
	 * line separator. A null builder writes nothing.
	 */
	public void write(final StringBuilder stringBuilder) {
		if (stringBuilder != null) {
			addRows(McEnvironmentManager.getEnvironment(), new MiAddRow() {
				@SuppressWarnings("boxing")
				@Override
				public void addRow(final String title, final String value) {
					stringBuilder.append(title + value + System.getProperty("line.separator"));
				}
			});
		}
	}

	/**
	 * Prefixes the default Object description rather than rendering the dump.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McAboutPageSummary: ").append(super.toString());
		return sb.toString();
	}


}
