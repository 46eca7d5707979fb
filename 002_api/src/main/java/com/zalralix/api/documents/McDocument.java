/*
 * Holds a document's info and its file resource together as one immutable value, the type that the
 * document read methods of the API return.
 */
package com.zalralix.api.documents;

import com.zalralix.util.McFileResource;
import com.zalralix.util.errorhandling.McAssert;

public final class McDocument {
	private final McDocumentInfo info;
	private final McFileResource file;

	public McDocument(McDocumentInfo info, McFileResource file) {
		// Both parts are checked before assignment, so hashCode and equals can dereference them
		// without null checks.
		McAssert.assertNotNull(info, "McDocument: Document info must be defined");
		McAssert.assertNotNull(file, "McDocument: File resource must be defined");
		this.info = info;
		this.file = file;
	}

	public McDocumentInfo getDocumentInfo() {
		return this.info;
	}

	public McFileResource getFileResource() {
		return this.file;
	}

	@Override
	public String toString() {
		return String.format("McDocument [info=%s, file=%s]", this.info, this.file);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.file.hashCode();
		result = prime * result + this.info.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final McDocument other = (McDocument)obj;
		// Files are compared with equalsTS rather than equals, while hashCode mixes in the file's
		// plain hashCode.
		if (!this.file.equalsTS(other.file)) { return false; }
		if (!this.info.equals(other.info)) { return false; }
		return true;
	}

}
