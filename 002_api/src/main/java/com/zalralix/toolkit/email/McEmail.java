/*
 * Builds immutable plain-text mails from an e-mail configuration and sends them over a bare SMTP
 * conversation. A McBuilder collects recipients, subject, text, a transporter supplier and a
 * send-handler factory. Its send() builds the mail, wraps it in a send handler and hands that to
 * the transporter, which decides when the handler's send runs. The default handler checks the
 * configuration, then talks to the server line by line and stops at the first unexpected reply
 * code.
 */
package com.zalralix.toolkit.email;

import com.zalralix.toolkit.configuration.info.MiConfigurationInfo.MiEmailConfiguration;
import com.zalralix.toolkit.configuration.info.MiConfigurationInfo.MiMailServer;
import com.zalralix.toolkit.email.MiEmail.MiEmailBuilder;
import com.zalralix.toolkit.email.MiEmail.MiEmailResult;
import com.zalralix.toolkit.email.MiEmail.MiEmailSendHandler;
import com.zalralix.toolkit.email.MiEmail.MiTransporter;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Plain-text e-mails: a builder per e-mail configuration, and the transporter that sends at once.
 */
public final class McEmail implements MiEmail {

	/**
	 * Sends the mail at once, without a filter argument.
	 */
	public static final MiTransporter DEFAULT_TRANSPORTER = sendHandler -> sendHandler.send(McOpt.none());

	/**
	 * Used both as the Java charset name for encoding and as the MIME charset label, so any
	 * configured charset must be a name that both accept.
	 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	private final MiOpt<String> from;
	private final MiList<String> to;
	private final String subject;
	private final String text;
	private final String charset;

	private McEmail(final MiOpt<String> from, final MiList<String> to, final String subject, final String text, final String charset) {
		this.from = from;
		this.to = McTypeSafe.unmodifiableListCopy(to);
		this.subject = subject;
		this.text = text;
		this.charset = charset;
	}

	public static MiEmailBuilder email(final MiEmailConfiguration configuration) {
		return new McBuilder(configuration);
	}

	@Override
	public MiOpt<String> getFrom() {
		return this.from;
	}

	@Override
	public MiList<String> getTo() {
		return this.to;
	}

	@Override
	public String getSubject() {
		return this.subject;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public String getCharset() {
		return this.charset;
	}

	private static final class McBuilder implements MiEmailBuilder {

		private final MiEmailConfiguration configuration;
		private final MiList<String> to = McTypeSafe.arrayList();
		private String subject = "";
		private String text = "";
		/**
		 * The default supplier returns DEFAULT_TRANSPORTER, which calls send with no filter
		 * argument, so an attached filter is never asked and the mail goes out at once.
		 */
		private Supplier<MiTransporter> transporter = () -> DEFAULT_TRANSPORTER;
		private Function<MiEmail, ? extends MiEmailSendHandler> sendHandlerFactory;

		McBuilder(final MiEmailConfiguration configuration) {
			this.configuration = configuration;
			// The mail server is read from the configuration when this factory runs, which is at
			// each send(), not when the builder is made.
			this.sendHandlerFactory = mail -> new McSmtpSendHandler(mail, configuration.getMailServer());
		}

		@Override
		public MiEmailBuilder to(final String address) {
			this.to.add(address);
			return this;
		}

		@Override
		public MiEmailBuilder subject(final String aSubject) {
			this.subject = aSubject;
			return this;
		}

		@Override
		public MiEmailBuilder text(final String aText) {
			this.text = aText;
			return this;
		}

		@Override
		public MiEmailBuilder transporter(final Supplier<MiTransporter> aTransporter) {
			this.transporter = aTransporter;
			return this;
		}

		@Override
		public MiEmailBuilder sendHandler(final Function<MiEmail, ? extends MiEmailSendHandler> aSendHandlerFactory) {
			this.sendHandlerFactory = aSendHandlerFactory;
			return this;
		}

		private MiEmail build() {
			// build runs inside send(), so one builder sent twice yields two separate mails, each
			// taken from the builder's state at that moment.
			final MiList<String> recipients = this.to.isEmpty() ? McTypeSafe.arrayList(this.configuration.getTo()) : this.to;
			return new McEmail(this.configuration.getFrom(), recipients, this.subject, this.text, this.configuration.getCharset().getElse(DEFAULT_CHARSET));
		}

		@Override
		public MiEmailResult send() {
			// The transporter is taken from the supplier only now, and its result is returned
			// unchanged, so a transporter that holds the handler decides what result the caller
			// sees.
			return this.transporter.get().onSend(this.sendHandlerFactory.apply(build()));
		}
	}

	/**
	 * Delivers over plain SMTP to the configured mail server.
	 */
	private static final class McSmtpSendHandler extends McEmailSendHandler {

		private final MiOpt<MiMailServer> mailServer;

		McSmtpSendHandler(final MiEmail email, final MiOpt<MiMailServer> mailServer) {
			super(email);
			this.mailServer = mailServer;
		}

		@Override
		protected void deliver(final MiEmail mail) throws Exception {
			// Both checks run before the socket opens, so a missing server, sender or recipient
			// fails without network traffic; the thrown error becomes a FAILED result in
			// McEmailSendHandler.send.
			if (this.mailServer.isNone()) {
				throw McError.create("No mail server configured");
			}
			if (mail.getFrom().isNone() || mail.getTo().isEmpty()) {
				throw McError.create("Mail needs a sender and a recipient");
			}
			final MiMailServer server = this.mailServer.get();
			// try-with-resources closes the writer, reader and socket on every exit, including an
			// unexpected reply code; the writer encodes with US-ASCII, so any character outside it
			// in an address is sent as '?'.
			try (Socket socket = new Socket(server.getAddress(), server.getPort());
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
					Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII)) {
				expect(in, "220");
				command(in, out, "HELO localhost", "250");
				command(in, out, "MAIL FROM:<" + mail.getFrom().get() + ">", "250");
				for (final String recipient : mail.getTo()) {
					command(in, out, "RCPT TO:<" + recipient + ">", "250");
				}
				command(in, out, "DATA", "354");
				final StringBuilder data = new StringBuilder();
				data.append("From: ").append(mail.getFrom().get()).append("\r\n");
				data.append("To: ").append(String.join(", ", mail.getTo())).append("\r\n");
				// The encoded-word form carries any character of the charset over the ASCII
				// channel; for example, the subject "Hi" in UTF-8 becomes =?UTF-8?B?SGk=?=.
				data.append("Subject: =?").append(mail.getCharset()).append("?B?").append(encode(mail.getSubject(), mail.getCharset())).append("?=\r\n");
				data.append("MIME-Version: 1.0\r\n");
				data.append("Content-Type: text/plain; charset=").append(mail.getCharset()).append("\r\n");
				data.append("Content-Transfer-Encoding: base64\r\n\r\n");
				final String body = encode(mail.getText(), mail.getCharset());
				// The Base64 body is cut into lines of at most 76 characters, each ended by CRLF:
				// a 100-character encoding gives lines of 76 and 24, and empty text adds no line.
				// No Base64 line can begin with a dot, so no dot-stuffing is needed.
				for (int i = 0; i < body.length(); i += 76) {
					data.append(body, i, Math.min(body.length(), i + 76)).append("\r\n");
				}
				// command appends CRLF after this dot, which completes the CRLF.CRLF terminator
				// that ends DATA; the 250 reply means the server accepted the message.
				data.append(".");
				command(in, out, data.toString(), "250");
				command(in, out, "QUIT", "221");
			}
		}

		private static String encode(final String value, final String charset) throws Exception {
			return Base64.getEncoder().encodeToString(value.getBytes(charset));
		}

		private static void command(final BufferedReader in, final Writer out, final String line, final String expectedCode) throws Exception {
			out.write(line + "\r\n");
			out.flush();
			expect(in, expectedCode);
		}

		private static void expect(final BufferedReader in, final String expectedCode) throws Exception {
			String reply = in.readLine();
			// multi-line replies continue with "code-"
			while (reply != null && reply.length() > 3 && reply.charAt(3) == '-') {
				reply = in.readLine();
			}
			// Only the final reply line is checked, by prefix, so "250 OK" matches "250"; a closed
			// connection gives null, which is reported as the answer 'null'.
			if (reply == null || !reply.startsWith(expectedCode)) {
				throw McError.create("Mail server answered '" + reply + "', expected " + expectedCode);
			}
		}
	}
}
