package com.zalralix.toolkit.email;

import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A plain-text e-mail and the types that build, hand over and send it.
 */
public interface MiEmail {

	MiOpt<String> getFrom();

	MiList<String> getTo();

	String getSubject();

	String getText();

	/**
	 * The charset of subject and text; UTF-8 when none is configured.
	 */
	String getCharset();

	/**
	 * Builds an e-mail and hands it to the transporter. Sender and charset come from the e-mail
	 * configuration the builder was made for, the recipient too unless one is added.
	 */
	interface MiEmailBuilder {

		/**
		 * Adds a recipient; the configured recipient is used only when none is added.
		 */
		MiEmailBuilder to(String address);

		MiEmailBuilder subject(String subject);

		MiEmailBuilder text(String text);

		/**
		 * The transporter decides when the mail is sent; it is taken from the supplier at send().
		 */
		MiEmailBuilder transporter(Supplier<MiTransporter> transporter);

		/**
		 * How a built mail becomes a send handler; by default SMTP to the configured mail server.
		 */
		MiEmailBuilder sendHandler(Function<MiEmail, ? extends MiEmailSendHandler> sendHandlerFactory);

		/**
		 * Builds the mail and hands its send handler to the transporter.
		 */
		MiEmailResult send();
	}

	/**
	 * Outcome of handing a mail over.
	 */
	interface MiEmailResult {

		boolean wasSent();

		String asString();
	}

	/**
	 * A prepared, not yet sent mail.
	 */
	interface MiEmailSendHandler {

		/**
		 * Attaches a predicate that send() asks with its argument whether to really send.
		 */
		void filter(Predicate<Boolean> predicate);

		/**
		 * Sends the mail now unless the filter refuses the given argument.
		 */
		MiEmailResult send(MiOpt<Boolean> predicateArgument);

		String asString();
	}

	/**
	 * Sends prepared mails, or holds them to be sent later.
	 */
	@FunctionalInterface
	interface MiTransporter {

		MiEmailResult onSend(MiEmailSendHandler sendHandler);
	}
}
