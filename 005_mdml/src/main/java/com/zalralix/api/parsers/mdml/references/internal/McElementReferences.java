package com.zalralix.api.parsers.mdml.references.internal;

import com.zalralix.api.parsers.mdml.references.MiAnnotatedReference;
import com.zalralix.util.MiKey;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * The class preserves the information about an element (or as element is defined in MDML), and the list of fields and
 * variables that is referred in that element.
 */
public class McElementReferences {
	private static final Logger logger = LoggerFactory.getLogger(McElementReferences.class);
	// this is the set of field var names that is referenced in this one element
	private final MiSet<MiAnnotatedReference> fieldReferences = McTypeSafe.<MiAnnotatedReference>createHashSet();
	// this is a helper var that is used to collect all field references from the functions used
	private final MiSet<MiAnnotatedReference> functionReferences = McTypeSafe.<MiAnnotatedReference>createHashSet();
	/**
	 * Set on the first getFieldReferences call. After that, functionReferences is not recomputed.
	 */
	private boolean functionReferencesInitialized = false;
	// this is a helper var that is used to collect all field references from the styles used
	private final MiSet<MiAnnotatedReference> styleReferences = McTypeSafe.<MiAnnotatedReference>createHashSet();
	private boolean styleReferencesInitialized = false;
	// this is a temporary set wherein all functions used in this particular element are kept.
	private final MiSet<MiKey> functionsUsed = McTypeSafe.<MiKey>createHashSet();
	// this is a temporary set wherein all styles used in this particular element are kept.
	private final MiSet<MiKey> stylesUsed = McTypeSafe.<MiKey>createHashSet();
	// the pane references used to resolve the field references of the functions and styles used
	private final McPaneReferences paneReferences;
	// the name of this particular element
	private final MiKey elementName;
	public McElementReferences(McPaneReferences paneReferences, MiKey elementName) {
		this.paneReferences = paneReferences;
		this.elementName = elementName;
	}
	// TODO Can we make this operation optional?
	public void addFieldReferences(MiRichIterable<MiAnnotatedReference> references) {
		// The list is built only for debug logging. The iterable is traversed here and again by
		// addAll, so it must support more than one pass.
		if (logger.isDebugEnabled()) {
			StringBuilder referencesList = new StringBuilder();
			boolean first = true;
			for (MiAnnotatedReference reference : references) {
				if (first) {
					first = false;
				} else {
					referencesList.append(", ");
				}
				referencesList.append(reference.getReference().asString());
			}
			// Still false only if nothing was iterated, so empty input logs nothing.
			if (!first) {
				logger.debug("Field references added in '{}': {}", this.elementName.asString(), referencesList);
			}
		}
		// Duplicates collapse in the hash set.
		this.fieldReferences.addAll(references);
	}
	public void addFunctions(MiRichIterable<MiKey> functions) {
		if (logger.isDebugEnabled()) {
			StringBuilder functionsList = new StringBuilder();
			boolean first = true;
			for (MiKey function : functions) {
				if (first) {
					first = false;
				} else {
					functionsList.append(", ");
				}
				functionsList.append(function.asString());
			}
			if (!first) {
				logger.debug("Functions added in '{}': {}", this.elementName.asString(), functionsList.toString());
			}
		}
		this.functionsUsed.addAll(functions);
	}
	/**
	 * Takes a plain Iterable, so a single McOpt key can be passed as a one-element source.
	 */
	public void addStyles(Iterable<MiKey> styles) {
		if (logger.isDebugEnabled()) {
			StringBuilder stylesList = new StringBuilder();
			boolean first = true;
			for (MiKey style : styles) {
				if (first) {
					first = false;
				} else {
					stylesList.append(", ");
				}
				stylesList.append(style.asString());
			}
			if (!first) {
				logger.debug("Styles added in '{}': {}", this.elementName.asString(), stylesList.toString());
			}
		}
		this.stylesUsed.addAll(styles);
	}
	public MiSet<MiAnnotatedReference> getFieldReferences() {
		// A fresh set on every call, so callers can change it without touching this element's
		// state.
		MiSet<MiAnnotatedReference> allReferences = McTypeSafe.<MiAnnotatedReference>createHashSet();
		allReferences.addAll(this.fieldReferences);
		// Functions are resolved once, on the first call. Functions added after that call do not
		// contribute references to any later result.
		if (!this.functionReferencesInitialized) {
			this.functionReferencesInitialized = true;
			this.functionReferences.addAll(this.paneReferences.getFunctionReferences(this.functionsUsed));
		}
		// Styles follow the same once-only rule as functions.
		if (!this.styleReferencesInitialized) {
			this.styleReferencesInitialized = true;
			this.styleReferences.addAll(this.paneReferences.getStyleReferences(this.stylesUsed));
		}
		allReferences.addAll(this.functionReferences);
		allReferences.addAll(this.styleReferences);
		return allReferences;
	}
	@Override
	public String toString() {
		return new StringBuilder()
				.append("McElementReferences:\n")
				.append(this.fieldReferences)
				.append("\nFunctionsUsed=").append(this.functionsUsed)
				.append("\nStylesUsed=").append(this.stylesUsed)
				.append("\n")
				.toString();
	}
}
