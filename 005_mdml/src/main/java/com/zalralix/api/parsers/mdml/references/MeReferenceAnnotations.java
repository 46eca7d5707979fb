/*
 * Lists the kinds of annotation that a harvested reference can carry.
 */
package com.zalralix.api.parsers.mdml.references;

import com.zalralix.util.collections.MiPredicate;

public enum MeReferenceAnnotations {
	IS_DOTTED,
	FROM_EXPRESSION,
	FROM_COMPACT,
	FROM_FIELD_ATTRIBUTE,
	FROM_FILTER_OPTION,
	FROM_GRID;

	/**
	 * Built once per constant, so getPredicate always returns the same predicate testing for this
	 * constant.
	 */
	private final MiPredicate<MiAnnotatedReference> HAS_ANNOTATION = McAnnotatedReferencePredicates.hasAnnotation(this);

	public MiPredicate<MiAnnotatedReference> getPredicate() {
		return HAS_ANNOTATION;
	}

}
