/*
 * Pairs a reference key with a fixed set of annotations. The set is built once, at construction,
 * from a copy of the caller's set, plus IS_DOTTED when the key's canonical form contains a dot.
 * Instances come only from create. equals and hashCode use both the key and the annotations, so
 * the same key with different annotations gives unequal objects.
 */
package com.zalralix.api.parsers.mdml.references.internal;

import com.zalralix.api.parsers.mdml.references.MeReferenceAnnotations;
import com.zalralix.api.parsers.mdml.references.MiAnnotatedReference;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.EnumSet;

public final class McAnnotatedReference implements MiAnnotatedReference {
	private final MiKey reference;
	private final MiSet<MeReferenceAnnotations> annotationSet;
	public static MiAnnotatedReference create(MiKey reference, EnumSet<MeReferenceAnnotations> annotations) {
		return new McAnnotatedReference(reference, annotations);
	}
	private McAnnotatedReference(MiKey reference, EnumSet<MeReferenceAnnotations> annotations) {
		this.reference = reference;
		// Must run after reference is assigned, because buildAnnotations reads it through
		// isDotted.
		this.annotationSet = buildAnnotations(annotations);
	}
	private MiSet<MeReferenceAnnotations> buildAnnotations(EnumSet<MeReferenceAnnotations> annotations) {
		// Copying keeps later changes to the caller's EnumSet from reaching this object.
		EnumSet<MeReferenceAnnotations> result = EnumSet.copyOf(annotations);
		if (isDotted()) {
			result.add(MeReferenceAnnotations.IS_DOTTED);
		}
		return McTypeSafe.unmodifiableSet(result);
	}
	private boolean isDotted() {
		// For example, a canonical key a.b gets IS_DOTTED and ab does not.
		return this.reference.asCanonical().contains(".");
	}
	@Override
	public MiKey getReference() {
		return this.reference;
	}
	@Override
	public MiSet<MeReferenceAnnotations> getAnnotations() {
		return this.annotationSet;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.annotationSet == null) ? 0 : this.annotationSet.hashCode());
		result = prime * result + ((this.reference == null) ? 0 : this.reference.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		McAnnotatedReference other = (McAnnotatedReference)obj;
		// Fields are compared with equalsTS; the null branches mirror hashCode, which maps a null
		// field to 0.
		if (this.annotationSet == null) {
			if (other.annotationSet != null) {
				return false;
			}
		}
		else if (!this.annotationSet.equalsTS(other.annotationSet)) {
			return false;
		}
		if (this.reference == null) {
			if (other.reference != null) {
				return false;
			}
		}
		else if (!this.reference.equalsTS(other.reference)) {
			return false;
		}
		return true;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McAnnotatedReference [reference=").append(this.reference);
		sb.append(", annotations=").append(this.annotationSet);
		sb.append(']');
		return sb.toString();
	}
}
