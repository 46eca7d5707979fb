/*
 * Chains nested container transactions so they start, commit and roll back as one stack. Each push
 * that carries a transaction snapshots the current handler into a new node held in optNext and
 * stores the new transaction. The chain therefore ends at the original node, which has no next and
 * does nothing. Start, commit and rollback each recurse into the older nodes first. Only the first
 * transaction pushed onto a fresh handler is wrapped with the mail, document and callback
 * managers.
 */
package com.zalralix.api.container;

import com.zalralix.api.container.internal.McTransactionCallbackHandler;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public class McContainerTransactionHandler implements MiContainerTransactionHandler {

	/**
	 * Placeholder initial value for the caught throwable in commit; it is replaced whenever
	 * success turns false, so it is not itself thrown.
	 */
	private static final Exception EXCEPTION = new Exception();

	private MiOpt<McContainerTransactionHandler> optNext;
	private MiOpt<MiContainerTransaction> optTransaction;
	private MiContainerRunner containerRunner;
	private boolean inTransaction = false;

	public McContainerTransactionHandler(MiContainerRunner containerRunner) {
		this.containerRunner = containerRunner;
		this.optNext = McOpt.none();
		this.optTransaction = McOpt.none();
	}

	private McContainerTransactionHandler(McContainerTransactionHandler current) {
		this.optNext = current.optNext;
		this.optTransaction = current.optTransaction;
		this.containerRunner = current.containerRunner;
	}

	private MiOpt<MiContainerTransaction> createTransaction(MiContainerTransaction transaction, boolean topNode) {
		if(!topNode) {
			return McOpt.opt(transaction);
		}
		MiContainerTransaction transactionCallback = createExtendedTransactionHandlers(transaction);
		return McOpt.opt(transactionCallback);
	}

	public static MiContainerTransaction createExtendedTransactionHandlers(MiContainerTransaction transaction) {
		// Wrapping order: the mail manager wraps the raw transaction, the document manager wraps
		// that, and the callback manager is outermost and is what gets stored.
		MiContainerTransaction transactionMail = McTransactionEmail.createTransactionMailManager(transaction);
		MiContainerTransaction transactionDocument = McTransactionDocument.createTransactionDocumentManager(transactionMail);
		MiContainerTransaction transactionCallback = McTransactionCallbackHandler.createTransactionCallbackManager(transactionDocument);
		return transactionCallback;
	}

	@Override
	public void push(MiContainerRunner runner, MiOpt<MiContainerTransaction> containerTransaction) {
		// Pushing none changes nothing, so no node is added and the runner is kept.
		if(containerTransaction.isDefined()) {
			optNext = createTransactionHandler(this);
			// isTopNode is evaluated after optNext is reassigned, so it is true only when the
			// snapshot is the original node, that is, on the first push.
			optTransaction = createTransaction(containerTransaction.get(), isTopNode());
			containerRunner = runner;
		}
	}

	private MiOpt<McContainerTransactionHandler> createTransactionHandler(McContainerTransactionHandler current) {
		McContainerTransactionHandler th = new McContainerTransactionHandler(current);
		return McOpt.opt(th);
	}

	private boolean isNoneNode() {
		return optNext.isNone();
	}

	private boolean isTopNode() {
		if(isNoneNode())
			return false;
		if(optNext.get().optNext.isNone()) {
			return true;
		}
		return false;
	}

	@Override
	final public void start() throws Exception {
		// Older transactions start first. If one throws, this transaction is not started and the
		// exception is propagated.
		if(optNext.isDefined() && optTransaction.isDefined()) {
			McContainerTransactionHandler next = optNext.get();
			MiContainerTransaction transaction = optTransaction.get();
			// If the older chain fails to start, the exception propagates before this transaction
			// starts.
			next.start();
			try {
				transaction.start();
				inTransaction = true;
			} catch(Exception exception) {
				next.rollback();
				throw exception;
			}
		}
	}

	@Override
	final public void commit() throws Exception {
		Throwable exception = EXCEPTION;
		boolean success = true;
		if(optNext.isDefined() && optTransaction.isDefined()) {
			McContainerTransactionHandler next = optNext.get();
			MiContainerTransaction transaction = optTransaction.get();
			try {
				// Older transactions commit first; if they fail, this transaction is not committed
				// but rolled back, and the caught throwable is rethrown after the rollback.
				next.commit();
			} catch(Throwable e) {
				success = false;
				exception = e;
			}
			if(success) {
				try {
					transaction.commit();
					inTransaction = false;
				} catch(Throwable e) {
					success = false;
					exception = e;
				}
			}
			if(!success) {
				try {
					transaction.rollback();
					inTransaction = false;
				} finally {
					if(exception instanceof Error) {
						throw (Error)exception;
					}
					if(exception instanceof Exception) {
						throw (Exception)exception;
					}
					if(!(exception instanceof Exception) && !(exception instanceof Error))
						throw new Error("Unknown throwable: " + exception.getMessage());
				}
			}
		}
	}

	@Override
	final public void rollback() throws Exception {
		if(optNext.isDefined() && optTransaction.isDefined()) {
			McContainerTransactionHandler next = optNext.get();
			MiContainerTransaction transaction = optTransaction.get();
			try {
				// The finally block rolls back this transaction even when an older one throws
				// during rollback.
				next.rollback();
			} finally {
				transaction.rollback();
				inTransaction = false;
			}
		}
	}

	@Override
	public boolean inTrasaction() {
		return inTransaction;
	}
}
