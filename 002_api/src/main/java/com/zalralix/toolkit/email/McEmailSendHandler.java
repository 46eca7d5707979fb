/*
 * Shared send logic. send consults the optional filter, passes the mail given at construction to
 * the subclass's deliver, and turns every outcome into a McEmailResult, so callers get a result
 * instead of an exception when delivery fails.
 */
package com.zalralix.toolkit.email;

import com.zalralix.toolkit.email.MiEmail.MiEmailResult;
import com.zalralix.toolkit.email.MiEmail.MiEmailSendHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Send handler of one mail: asks the attached filter, then delivers. Subclasses say how a mail is
 * delivered.
 */
public abstract class McEmailSendHandler implements MiEmailSendHandler {

	private static final Logger logger = LoggerFactory.getLogger(McEmailSendHandler.class);

	private final MiEmail email;
	private MiOpt<Predicate<Boolean>> filter = McOpt.none();

	protected McEmailSendHandler(final MiEmail email) {
		this.email = email;
	}

	/**
	 * Delivers the mail; a failure is reported in the result of send().
	 */
	protected abstract void deliver(MiEmail mail) throws Exception;

	@Override
	public void filter(final Predicate<Boolean> predicate) {
		// Replaces any earlier predicate; only one is kept.
		this.filter = McOpt.opt(predicate);
	}

	@Override
	public MiEmailResult send(final MiOpt<Boolean> predicateArgument) {
		// The filter is asked only when both an argument and a filter exist: with the filter b ->
		// b, an argument of false gives FILTERED without delivery, while no argument skips the
		// filter entirely.
		if (predicateArgument.isDefined() && this.filter.isDefined() && !this.filter.get().test(predicateArgument.get())) {
			return McEmailResult.createFiltered(this);
		}
		try {
			deliver(this.email);
			return McEmailResult.createSent(this);
		} catch (final Exception e) {
			logger.error("Sending mail failed: {}", asString(), e);
			return McEmailResult.createFailed(this, e);
		}
	}

	@Override
	public String asString() {
		return "mail from " + this.email.getFrom().getElse("?") + " to " + this.email.getTo() + ": '" + this.email.getSubject() + "'";
	}

	@Override
	public String toString() {
		return asString();
	}
}
