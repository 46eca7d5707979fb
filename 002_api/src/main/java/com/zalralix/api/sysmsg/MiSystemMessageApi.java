package com.zalralix.api.sysmsg;

import com.zalralix.api.McCallException;
import com.zalralix.api.sysmsg.McSystemMessage.Scope;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

public interface MiSystemMessageApi {

	/**
	 * Returns the system messages with the specified scope matching the specified filter.
	 *
	 * @param scope
	 *            the scope of the messages to be returned (the scope can also be
	 *            given with each returned message)
	 * @param filter
	 *            a {@link Predicate} testing the messages
	 * @return the system messages
	 * @throws McCallException
	 *             when a problem occurs
	 */
	MiSet<McSystemMessage> getMessages(Scope scope, Predicate<? super McSystemMessage> filter) throws McCallException;

	/** @see #getMessages(Scope, Predicate) */
	default MiSet<McSystemMessage> getMessages(final Scope scope) throws McCallException {
		// A filter that always accepts returns every message in the scope.
		return this.getMessages(scope, m -> true);
	}

	/**
	 * Set the scope of the identified messages.
	 *
	 * @param scope
	 *            the scope of to be set for the identified messages
	 * @param messageDigests
	 *            digests identifying the messages in question
	 * @return {@code true} if at least one message scope had been changed
	 * @throws McCallException
	 *             when a problem occurs
	 */
	boolean setMessageScope(Scope scope, Collection<MiKey> messageDigests) throws McCallException;

	/** @see #setMessageScope(Scope, Collection) */
	default boolean setMessageScope(final Scope scope, final MiKey messageDigest) throws McCallException{
		// Wraps the single digest in a fixed-size one-element list, so implementations cannot add
		// to or remove from it. A null digest becomes a list holding one null element.
		return this.setMessageScope(scope, Arrays.asList(messageDigest));
	}

}
