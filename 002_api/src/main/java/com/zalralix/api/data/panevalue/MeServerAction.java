/*
 * Names the server-side actions a pane can trigger and maps each to a server token key. Through
 * accept, each constant dispatches to its own method on MiServerActionVisitor. APP_ACTION carries
 * an undefined token and serves as the catch-all for any defined action name that matches no other
 * constant's token.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public enum MeServerAction {

	INIT("INIT") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitInit();
		}

	}, CREATE("CREATE") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitCreate();
		}

	}, READ("READ") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitRead();
		}

	}, UPDATE("UPDATE") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitUpdate();
		}

	}, DELETE("DELETE") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitDelete();
		}

	}, PRINTTHIS("PRINTTHIS") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitPrintThis();
		}

	}, PRINT("PRINT") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitPrint();
		}

	}, INDENT("INDENT") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitIndent();
		}

	}, OUTDENT("OUTDENT") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitOutdent();
		}

	}, MOVE("MOVE") {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitMove();
		}

	}, APP_ACTION {
		@Override
		public <T> T accept(MiServerActionVisitor<T> serverActionVisitor) {
			return serverActionVisitor.visitAppAction();
		}
	};

	private final MiKey serverToken;

	private MeServerAction(final String serverActionName) {
		// The token is a key built from the constant's own name string; for example, READ gets the
		// key READ.
		this.serverToken = McKey.key(serverActionName);
	}

	private MeServerAction() {
		// Only APP_ACTION uses this constructor.
		this.serverToken = McKey.undefined();

	}

	/**
	 * Each constant overrides this to call its matching visitor method and return the visitor's
	 * result.
	 */
	public abstract <T> T accept(MiServerActionVisitor<T> serverActionVisitor);

	public MiKey getToken() {
		return this.serverToken;
	}

	@Override
	public String toString() {
		// Prints the token, which for APP_ACTION is the undefined key.
		return this.serverToken.asString();
	}

	public static MiOpt<MeServerAction> getServerAction(final MiKey serverActionName) {
		// An undefined name yields none. A defined name is matched against each constant's token
		// in declaration order: PRINT gives PRINT, while an unmatched name such as EXPORT falls
		// back to APP_ACTION.
		if (serverActionName.isDefined()) {
			for (final MeServerAction serverAction : MeServerAction.values()) {
				if (serverActionName.equalsTS(serverAction.getToken())) {
					return McOpt.opt(serverAction);
				}
			}
			return McOpt.opt(MeServerAction.APP_ACTION);
		}
		return McOpt.none();
	}

}
