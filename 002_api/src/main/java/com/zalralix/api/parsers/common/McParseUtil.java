package com.zalralix.api.parsers.common;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.osgi.framework.Bundle;
import org.xml.sax.SAXException;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * Reads the XML specification languages: validates a document against the language's schema and
 * unmarshals it into the language's JAXB classes (EclipseLink MOXy). Also splits the list
 * attributes of those languages.
 */
public final class McParseUtil {
	/**
	 * Separator of the items of a list attribute.
	 */
	private static final String LIST_SEPARATOR = ";";

	/**
	 * One JAXB context per context path (package of the JAXB classes).
	 */
	private static final Map<String, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();
	/**
	 * One compiled schema per schema location.
	 */
	private static final Map<String, Schema> SCHEMAS = new ConcurrentHashMap<>();

	/**
	 * A document could not be read: not well-formed, not valid against its schema, or the schema
	 * or JAXB classes could not be loaded.
	 */
	public static class McParseFailedException extends Exception {
		private static final long serialVersionUID = 1L;

		public McParseFailedException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}

	private McParseUtil() {
	}

	/**
	 * Validates the bytes against the schema and unmarshals them.
	 *
	 * @param xml the document
	 * @param contextPath package of the JAXB classes, e.g. "jaxb.mdsl.structure"
	 * @param bundle bundle holding the schema; null to look the schema up on the class path
	 * @param schemaPath path of the schema in the bundle or on the class path
	 * @param description what is read, used in error messages
	 * @return the value of the root element
	 * @throws McParseFailedException when the document is not well-formed or not valid
	 */
	public static Object parseBytes(final byte[] xml, final String contextPath, final Bundle bundle, final String schemaPath,
			final String description) throws McParseFailedException {
		final JAXBContext context = getContext(contextPath, description);
		final Schema schema = getSchema(bundle, schemaPath, description);
		final List<String> problems = new ArrayList<>();
		try {
			final Unmarshaller unmarshaller = context.createUnmarshaller();
			unmarshaller.setSchema(schema);
			// Warnings are ignored; an error or fatal error stops unmarshalling.
			unmarshaller.setEventHandler(event -> {
				if(event.getSeverity() == ValidationEvent.WARNING) {
					return true;
				}
				problems.add(describe(event));
				return false;
			});
			return JAXBIntrospector.getValue(unmarshaller.unmarshal(new ByteArrayInputStream(xml)));
		} catch(final JAXBException | RuntimeException e) {
			final String detail = problems.isEmpty() ? String.valueOf(rootCause(e).getMessage()) : String.join("; ", problems);
			throw new McParseFailedException("Invalid " + description + ": " + detail, e);
		}
	}

	/**
	 * Splits a list attribute at ";" into its trimmed, non-empty items.
	 *
	 * @param text the attribute value, may be null
	 * @return the items (empty for null)
	 */
	public static List<String> parseStringList(final String text) {
		if(text == null) {
			return Collections.emptyList();
		}
		final List<String> result = new ArrayList<>();
		for(final String item : text.split(LIST_SEPARATOR)) {
			final String trimmed = item.trim();
			if(!trimmed.isEmpty()) {
				result.add(trimmed);
			}
		}
		return result;
	}

	/**
	 * Splits an id list attribute at ";" into keys; every id must match the regular expression.
	 *
	 * @param text the attribute value, may be null
	 * @param regex pattern every id must match
	 * @return the ids as keys (empty for null)
	 */
	public static MiList<MiKey> parseKeyList(final String text, final String regex) {
		final Pattern pattern = Pattern.compile(regex);
		final MiList<MiKey> result = McTypeSafe.createArrayList();
		for(final String id : parseStringList(text)) {
			if(!pattern.matcher(id).matches()) {
				throw McError.create("Invalid id '" + id + "' in list '" + text + "'");
			}
			result.add(McKey.key(id));
		}
		return result;
	}

	private static JAXBContext getContext(final String contextPath, final String description) throws McParseFailedException {
		JAXBContext context = CONTEXTS.get(contextPath);
		if(context == null) {
			try {
				context = JAXBContextFactory.createContext(contextPath, McParseUtil.class.getClassLoader(), Collections.emptyMap());
			} catch(final JAXBException e) {
				throw new McParseFailedException("Cannot create the JAXB context '" + contextPath + "' for " + description + ": " + e, e);
			}
			CONTEXTS.put(contextPath, context);
		}
		return context;
	}

	private static Schema getSchema(final Bundle bundle, final String schemaPath, final String description) throws McParseFailedException {
		final URL url = bundle != null ? bundle.getEntry(schemaPath) : McParseUtil.class.getClassLoader().getResource(schemaPath);
		if(url == null) {
			throw new McParseFailedException("Schema '" + schemaPath + "' for " + description + " not found", null);
		}
		final String location = url.toExternalForm();
		Schema schema = SCHEMAS.get(location);
		if(schema == null) {
			try {
				schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
			} catch(final SAXException e) {
				throw new McParseFailedException("Cannot load the schema '" + schemaPath + "' for " + description + ": " + e.getMessage(), e);
			}
			SCHEMAS.put(location, schema);
		}
		return schema;
	}

	private static String describe(final ValidationEvent event) {
		final ValidationEventLocator locator = event.getLocator();
		final String where = locator != null && locator.getLineNumber() >= 0
				? " (line " + locator.getLineNumber() + ", column " + locator.getColumnNumber() + ")"
				: "";
		return event.getMessage() + where;
	}

	private static Throwable rootCause(final Throwable e) {
		Throwable cause = e;
		while(cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		return cause;
	}
}
