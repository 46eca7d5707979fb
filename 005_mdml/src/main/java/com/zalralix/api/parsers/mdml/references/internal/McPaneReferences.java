/*
 * Collects the field references gathered from an MDML tree into four scopes: one global scope plus
 * keyed maps for elements, functions and styles. While walking the tree, callers use the add
 * methods to obtain a McElementReferences bucket for a key, each created with this pane as owner,
 * and fill it with references. Afterwards, the query methods read those buckets back. They either
 * strip annotations to get plain field keys for one element, or merge annotated references across
 * several functions or styles into one new set.
 */
package com.zalralix.api.parsers.mdml.references.internal;

import com.zalralix.api.parsers.mdml.references.MiAnnotatedReference;
import com.zalralix.api.parsers.mdml.references.MiPaneReferences;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data structure to hold the reference data collected from a MDML tree
 */
public final class McPaneReferences implements MiPaneReferences {

	/**
	 * Each log call below sits behind a level check, so asString and message formatting are
	 * skipped when that level is off.
	 */
	private static final Logger logger = LoggerFactory.getLogger(McPaneReferences.class);

	/**
	 * References from outside any element
	 */
	private final McElementReferences globalScopeReferences = new McElementReferences(this, McKey.key("COMMON"));


	/**
	 * Reference info from within each element
	 */
	private final MiMap<MiKey, McElementReferences> elementReferences = McTypeSafe.createHashMap();

	/**
	 * Reference info for each function
	 */
	private final MiMap<MiKey, McElementReferences> functionReferences = McTypeSafe.createHashMap();

	/**
	 * Reference info for each style
	 */
	private final MiMap<MiKey, McElementReferences> styleReferences = McTypeSafe.createHashMap();

	public McPaneReferences() {
		if (logger.isTraceEnabled()) {
			logger.trace("Pane references created.");
		}
	}

	public McElementReferences getGlobalReferencesElement() {
		return this.globalScopeReferences;
	}


	/**
	 * Adds an element to the data set, or returns the existing references if it is already defined
	 */
	public McElementReferences addElement(final MiKey element) {


		// A repeated element key returns the bucket already stored, so references from every
		// definition of that element accumulate in one place instead of being split.
		if (this.elementReferences.containsKeyTS(element)) {
			if (logger.isTraceEnabled()) {
				logger.trace("Re-definition of element: {}", element.asString());
			}
			return this.elementReferences.getTS(element);
		}
		else {
			if (logger.isTraceEnabled()) {
				logger.trace("Add element: {}", element.asString());
			}
			final McElementReferences newReferences = new McElementReferences(this, element);
			this.elementReferences.putTS(element, newReferences);
			return newReferences;
		}
	}

	/**
	 * Adds a function to the data set
	 */
	public McElementReferences addFunction(final MiKey function) {
		if (logger.isTraceEnabled()) {
			logger.trace("Add function: {}", function.asString());
		}
		// Unlike addElement, there is no lookup first: every call builds a fresh bucket and stores
		// it under the key, so a repeated function key replaces the earlier bucket in the map.
		final McElementReferences newReferences = new McElementReferences(this, function);
		this.functionReferences.put(function, newReferences);
		return newReferences;
	}

	/**
	 * Adds a style to the data set
	 */
	public McElementReferences addStyle(final MiKey style) {
		if (logger.isTraceEnabled()) {
			logger.trace("Add style: {}", style.asString());
		}
		// Same pattern as addFunction: a fresh bucket is stored under the key on every call, with
		// no check for an existing entry.
		final McElementReferences newReferences = new McElementReferences(this, style);
		this.styleReferences.put(style, newReferences);
		return newReferences;
	}

	@Override
	public MiRichIterable<MiAnnotatedReference> getGlobalReferences() {
		// Reads the field references recorded in the shared global bucket and exposes them through
		// the rich iterable wrapper.
		final MiSet<MiAnnotatedReference> globalReferences = this.globalScopeReferences.getFieldReferences();
		if (logger.isDebugEnabled()) {
			logger.debug("Get references: {}", globalReferences);
		}
		return McRichIterable.wrap(globalReferences);
	}

	/**
	 * Retrieves the required fields for a given dialog element
	 */
	@Override
	public MiSet<MiKey> getRequiredFields(final MiKey elementName) {
		if (logger.isDebugEnabled()) {
			logger.debug("Get references in element: {}", elementName.asString());
		}

		final MiOpt<McElementReferences> optReferences = this.elementReferences.getOptTS(elementName);
		if (optReferences.isDefined()) {
			// First make a local copy keeping only the actual reference info (not annotations)

			final MiSet<MiKey> requiredFields = McTypeSafe.createHashSet();
			// Only the plain key of each reference is kept, so references that differ only in
			// annotation collapse into one entry; for example, two annotated references to key a
			// plus one to b yield {a, b}.
			for (final MiAnnotatedReference reference : optReferences.get().getFieldReferences()) {
				requiredFields.add(reference.getReference());
			}
			return requiredFields;
		}
		else {
			if (logger.isDebugEnabled()) {
				logger.debug("Field not found: {}", elementName);
			}
			// An unknown element gives an empty set rather than null, so callers can iterate the
			// result without a check.
			return McTypeSafe.emptySet();
		}

	}

	public MiSet<MiAnnotatedReference> getFunctionReferences(final MiSet<MiKey> functions) {
		final MiSet<MiAnnotatedReference> allReferences = McTypeSafe.createHashSet();

		// Names with no stored bucket are skipped silently; an empty input set, or one with only
		// unknown names, yields an empty result. Because the result is a set, a reference shared
		// by several functions appears once.
		for (final MiKey function : functions) {
			if (logger.isDebugEnabled()) {
				logger.debug("Get references in function: {}", function);
			}
			final MiOpt<McElementReferences> optFunctionRefs = this.functionReferences.getOptTS(function);
			if (optFunctionRefs.isDefined()) {
				allReferences.addAll(optFunctionRefs.get().getFieldReferences());
			}
		}
		return allReferences;
	}

	public MiSet<MiAnnotatedReference> getStyleReferences(final MiSet<MiKey> styles) {
		final MiSet<MiAnnotatedReference> allReferences = McTypeSafe.createHashSet();

		// Mirrors getFunctionReferences but looks names up in the style map, so unknown styles are
		// skipped and shared references are merged into one entry.
		for (final MiKey style : styles) {
			if (logger.isDebugEnabled()) {
				logger.debug("Get references in style: {}", style);
			}
			final MiOpt<McElementReferences> optStyleRefs = this.styleReferences.getOptTS(style);
			if (optStyleRefs.isDefined()) {
				allReferences.addAll(optStyleRefs.get().getFieldReferences());
			}
		}
		return allReferences;
	}

	@Override
	public String toString() {
		// The element map is printed under the label "Field", matching the required-fields view
		// that getRequiredFields builds from it.
		return new StringBuilder("McPaneReferences:\n")
				.append("Common: ")
				.append(this.globalScopeReferences)
				.append("\nField: ")
				.append(this.elementReferences)
				.append("\nFunction: ")
				.append(this.functionReferences)
				.append("\nStyle: ")
				.append(this.styleReferences)
				.toString();
	}

}
