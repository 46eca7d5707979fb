/*
 * Wraps another container transaction and keeps outgoing emails in a per-thread queue until the
 * transaction ends. addMailToQueue appends a send handler and returns a postponed result. Start
 * clears the queue, commit sends it with true once the wrapped commit succeeds, and rollback or a
 * failed commit sends it with false. Two thread-local flags keep a send or a clear from repeating:
 * a send attempt resets the cleared flag, a clear resets the sent flag. Each send empties the
 * queue, and errors while sending or clearing are logged instead of thrown.
 */
package com.zalralix.api.container;

import com.zalralix.toolkit.email.McEmailResult;
import com.zalralix.toolkit.email.MiEmail.MiEmailResult;
import com.zalralix.toolkit.email.MiEmail.MiEmailSendHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.logger.McLogger;
import com.zalralix.util.logger.MiLogger;
import com.zalralix.util.logger.MiLogger.MiLevel;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public final class McTransactionEmail implements MiContainerTransaction {

	/**
	 * Chooses what sendAll removes from the queue after sending; NONE leaves the queue as it is.
	 */
	public static enum MeClean {
		NONE,
		SENT_OK, // remove mails from queue when they were sent (wasSent = true)
		ALWAYS; // clear queue after send attempt
	}

	private static final MiLogger logger = McLogger.getLogger(McTransactionEmail.class);

	/**
	 * Queue and flags are static ThreadLocals, shared by every instance on one thread and kept
	 * apart between threads.
	 */
	private static ThreadLocal<MiList<MiEmailSendHandler>> threadPendingMails = ThreadLocal.withInitial(McTypeSafe::arrayList);
	/**
	 * The sent flag blocks a second send until clearMails resets it; the cleared flag blocks a
	 * second clear until a send attempt resets it.
	 */
	private static ThreadLocal<Boolean> threadMailSent = ThreadLocal.<Boolean> withInitial(() -> false);
	private static ThreadLocal<Boolean> threadMailCleared = ThreadLocal.<Boolean> withInitial(() -> false);

	private final MiContainerTransaction transaction;

	private McTransactionEmail(final MiContainerTransaction transaction) {
		this.transaction = transaction;
	}

	public static MiContainerTransaction createTransactionMailManager(final MiContainerTransaction containerTransaction) {
		return new McTransactionEmail(containerTransaction);
	}

	@Override
	public void start()
			throws Exception {
		try {
			this.transaction.start();
		} finally {
			clearMails();
		}
	}

	@Override
	public void commit()
			throws Exception {
		try {
			this.transaction.commit();
		} catch (final Exception e) {
			sendRollbackMail();
			throw e;
		}
		// Mail is sent only after the wrapped commit returned, and failures are only logged, so a
		// committed transaction is not reported as failed.
		try {
			sendCommitMail();
		} catch (final Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Unexpected exception thrown from sendCommitMail():", e);
			}
		}
	}

	@Override
	public void rollback()
			throws Exception {
		try {
			this.transaction.rollback();
		} finally {
			sendRollbackMail();
		}
	}

	/**
	 * The cleared flag is set only when clearing succeeds, while the sent flag is reset in every
	 * case so the next commit or rollback can send again.
	 */
	private void clearMails() {
		try {
			if (!threadMailCleared.get().booleanValue()) {
				clearMailQueue();
				threadMailCleared.set(true);
			}
		} catch (final Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error in clear of mail-queue:", e);
			}
		} finally {
			threadMailSent.set(false);
		}
	}

	private void sendCommitMail() {
		try {
			if (!threadMailSent.get().booleanValue()) {
				sendMailQueue(true);
				threadMailSent.set(true);
			}
		} catch (final Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error in send of commit-email:", e);
			}
		} finally {
			threadMailCleared.set(false);
		}
	}

	private void sendRollbackMail() {
		try {
			if (!threadMailSent.get().booleanValue()) {
				sendMailQueue(false);
				threadMailSent.set(true);
			}
		} catch (final Throwable t) {
			if (logger.isErrorEnabled()) {
				logger.error("Error in send of rollback-email:", t);
			}
		} finally {
			threadMailCleared.set(false);
		}
	}

	@Override
	public boolean inTrasaction() {
		return this.transaction.inTrasaction();
	}

	// clear queue
	private static void clear() {
		// ThreadLocal.remove drops the list; the next get builds a new empty one through
		// withInitial.
		threadPendingMails.remove();
	}

	// loops all emails in queue and attempts to send them
	// with SENT_OK, an email whose send result has wasSent = true is removed from queue
	// with ALWAYS, the queue is cleared regardless of send result
	// returns the send results
	private static MiList<MiEmailResult> sendAll(final MiOpt<Boolean> predicateArgumentOpt, final MeClean clean) {
		final MiList<MiEmailResult> rList = McTypeSafe.arrayList();
		try {
			for (final MiEmailSendHandler env : threadPendingMails.get()) {
				final MiEmailResult result = env.send(predicateArgumentOpt);
				if (result.wasSent() && clean == MeClean.SENT_OK) {
					remove(env);
				}
				rList.add(result);
			}
		} finally {
			// Under ALWAYS the queue is emptied even when a send throws partway, so mails not yet
			// sent are dropped along with the sent ones.
			if (clean == MeClean.ALWAYS) {
				clear();
			}
		}
		return rList;
	}

	private static MiList<MiEmailResult> sendAll(final boolean predicateArgumentOpt, final MeClean clean) {
		// Wraps the flag in an option; sendMailQueue passes true when committing and false when
		// rolling back.
		return sendAll(McOpt.opt(predicateArgumentOpt), clean);
	}

	private static MiOpt<MiEmailSendHandler> remove(final MiEmailSendHandler email) {
		final MiList<MiEmailSendHandler> emailList = threadPendingMails.get();
		final int indexOfTS = emailList.indexOfTS(email);
		// A negative index means the mail is not queued, and none is returned.
		if (indexOfTS < 0) {
			return McOpt.none();
		}
		final MiEmailSendHandler removedMail = emailList.remove(indexOfTS);
		return McOpt.opt(removedMail);
	}

	private static void clearMailQueue() {
		clear();
	}

	public static MiEmailResult addMailToQueue(final MiEmailSendHandler email) {
		threadPendingMails.get().add(email);
		// The result only marks the mail as postponed; sending happens when the transaction
		// commits or rolls back.
		return McEmailResult.createPostponed(email);
	}

	private static void sendMailQueue(final boolean committing) {
		// loop all, send.
		// always clear queue
		if (threadPendingMails.get().size() > 0) {
			logAll(MiLevel.TRACE, "All pending mails:");
			final MiList<MiEmailResult> results = sendAll(committing, MeClean.ALWAYS);
			logSentMails(MiLevel.DEBUG, results);
		}
	}

	private static void logAll(final MiLevel level, final String headerText) {
		// The level check guards the loop so asString is called on each queued mail only when that
		// level is enabled.
		if (logger.isEnabled(level)) {
			logger.log(level, headerText);
			for (final MiEmailSendHandler email : threadPendingMails.get()) {
				logger.log(level, email.asString());
			}
		}
	}

	private static void logSentMails(final MiLevel level, final MiList<MiEmailResult> results) {
		for (final MiEmailResult result : results) {
			logger.log(level, result.asString());
		}
	}

	@Override
	public String toString() {
		return threadPendingMails.get().toString();
	}
}
