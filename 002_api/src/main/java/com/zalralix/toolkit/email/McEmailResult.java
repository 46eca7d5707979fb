/*
 * Immutable outcome of one hand-over. It ties a state to the send handler it concerns and, only
 * for FAILED, to the throwable that caused it.
 */
package com.zalralix.toolkit.email;

import com.zalralix.toolkit.email.MiEmail.MiEmailResult;
import com.zalralix.toolkit.email.MiEmail.MiEmailSendHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * Results of handing a mail over: sent, postponed, refused by the filter, or failed.
 */
public final class McEmailResult implements MiEmailResult {

	private enum MeState {
		SENT,
		POSTPONED,
		FILTERED,
		FAILED
	}

	private final MiEmailSendHandler sendHandler;
	private final MeState state;
	private final MiOpt<Throwable> failure;

	private McEmailResult(final MiEmailSendHandler sendHandler, final MeState state, final MiOpt<Throwable> failure) {
		this.sendHandler = sendHandler;
		this.state = state;
		this.failure = failure;
	}

	public static MiEmailResult createSent(final MiEmailSendHandler sendHandler) {
		return new McEmailResult(sendHandler, MeState.SENT, McOpt.none());
	}

	/**
	 * Meant for transporters that keep the handler to call send later; the caller then gets this
	 * result, not the eventual one.
	 */
	public static MiEmailResult createPostponed(final MiEmailSendHandler sendHandler) {
		return new McEmailResult(sendHandler, MeState.POSTPONED, McOpt.none());
	}

	public static MiEmailResult createFiltered(final MiEmailSendHandler sendHandler) {
		return new McEmailResult(sendHandler, MeState.FILTERED, McOpt.none());
	}

	public static MiEmailResult createFailed(final MiEmailSendHandler sendHandler, final Throwable failure) {
		return new McEmailResult(sendHandler, MeState.FAILED, McOpt.opt(failure));
	}

	@Override
	public boolean wasSent() {
		// Only SENT counts; POSTPONED, FILTERED and FAILED all report false.
		return this.state == MeState.SENT;
	}

	@Override
	public String asString() {
		// Gives the state name, then the failure's toString in brackets when one is present, then
		// the handler's asString; a filtered mail gives "FILTERED: mail from ...".
		return this.state + (this.failure.isDefined() ? " (" + this.failure.get() + ")" : "") + ": " + this.sendHandler.asString();
	}
}
