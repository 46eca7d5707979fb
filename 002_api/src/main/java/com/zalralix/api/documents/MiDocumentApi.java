package com.zalralix.api.documents;

import com.zalralix.api.McCallException;
import com.zalralix.api.McResourceLockedException;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileResource;

import java.util.List;

/**
 * API for listing, reading, writing and deleting documents.
 *
 * <p>Documents are identified by a <i>document key</i> (an
 * {@link McDocumentKey} object) made up of a <i>group</i>, a
 * <i>sub-group</i>, a <i>name</i> and a <i>revision</i>.
 *
 * @see McDocumentKey
 * @see McFileResource
 */
public interface MiDocumentApi {

	/* ============================================================
	 * Listing support
	 */

	/**
	 * Lists the document information for all documents matching the specified
	 * document key.
	 *
	 * @param query key that selects the documents to list.
	 * @return the document information of the matching documents.
	 * @throws McCallException if the call failed.
	 * @see #deleteDocuments(McDocumentKey)
	 */
	List<McDocumentInfo> listDocuments(McDocumentKey query) throws McCallException;

	/* ============================================================
	 * Write access
	 */

	/**
	 * Saves content to a document.
	 *
	 * @param key the document key.
	 * @param content the file resource to store.
	 * @return the document key of the saved document.
	 * @throws McCallException if the call failed.
	 */
	McDocumentKey saveDocument(McDocumentKey key, McFileResource content) throws McCallException;

	/* ============================================================
	 * Read access
	 */

	/**
	 * Reads a single document.
	 *
	 * @param key document key.
	 * @return the file resource and document information.
	 * @throws McResourceNotFoundException if the document was not found.
	 * @throws McCallException if the call failed.
	 * @see #readDocumentForUpdateWait(McDocumentKey)
	 * @see #readDocumentForUpdateNoWait(McDocumentKey)
	 */
	McDocument readDocument(McDocumentKey key) throws McResourceNotFoundException, McCallException;

	/**
	 * Reads a single document for update, waiting for the document lock.
	 *
	 * @param key document key.
	 * @return the file resource and document information.
	 * @throws McResourceNotFoundException if the document was not found.
	 * @throws McCallException if the call failed.
	 * @see #readDocument(McDocumentKey)
	 * @see #readDocumentForUpdateNoWait(McDocumentKey)
	 */
	McDocument readDocumentForUpdateWait(McDocumentKey key) throws McResourceNotFoundException, McCallException;

	/**
	 * Reads a single document for update without waiting for the document lock.
	 *
	 * @param key document key.
	 * @return the file resource and document information.
	 * @throws McResourceNotFoundException if the document was not found.
	 * @throws McResourceLockedException if the document is already locked.
	 * @throws McCallException if the call failed.
	 * @see #readDocument(McDocumentKey)
	 * @see #readDocumentForUpdateWait(McDocumentKey)
	 */
	McDocument readDocumentForUpdateNoWait(McDocumentKey key) throws McResourceNotFoundException, McResourceLockedException, McCallException;

/* ============================================================
 * Remove
 * ============================================================ */

	/**
	 * Deletes the documents matching the specified document key.
	 *
	 * @param pattern document key pattern.
	 * @return the document information of the deleted documents.
	 * @throws McCallException if the call failed.
	 * @see #listDocuments(McDocumentKey)
	 */
	List<McDocumentInfo> deleteDocuments(McDocumentKey pattern) throws McCallException;

}
