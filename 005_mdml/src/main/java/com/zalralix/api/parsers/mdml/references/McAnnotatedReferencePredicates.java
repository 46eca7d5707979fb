/*
 * Builds predicates that test whether an annotated reference's annotation set contains a given
 * annotation. MeReferenceAnnotations keeps one such predicate per constant.
 */
package com.zalralix.api.parsers.mdml.references;

import com.zalralix.util.collections.McPredicate;
import com.zalralix.util.collections.MiPredicate;

public final class McAnnotatedReferencePredicates {

	private McAnnotatedReferencePredicates() {}

	public static MiPredicate<MiAnnotatedReference> hasAnnotation(final MeReferenceAnnotations annotation) {
		return new McPredicate<MiAnnotatedReference>() {
			@Override
			public boolean satisfiedBy(MiAnnotatedReference candidate) {
				return candidate.getAnnotations().containsTS(annotation);
			}
		};
	}

}
