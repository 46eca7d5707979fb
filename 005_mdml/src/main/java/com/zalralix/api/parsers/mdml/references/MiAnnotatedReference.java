package com.zalralix.api.parsers.mdml.references;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiSet;

/**
 * An annotated reference, typically a field name. Annotated references form
 * part of the references harvested from a pane(and it's view) in the
 * reference processor
 *
 * @see MiReferenceProcessor
 */
public interface MiAnnotatedReference {

	/**
	 * Annotated references are typically field references,
	 * without a context reference to the fragment they belong to.
	 */
	MiKey getReference();

	/**
	 * A reference may carry several annotations. Each MeReferenceAnnotations predicate tests
	 * membership in this set.
	 */
	MiSet<MeReferenceAnnotations> getAnnotations();

}
