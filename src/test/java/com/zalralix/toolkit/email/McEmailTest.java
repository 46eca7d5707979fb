/*
 * Sends one mail through the email toolkit to a small SMTP server on a local port, then checks the
 * envelope and headers that server saw. It also checks that nothing is sent when no server is
 * configured.
 */
package com.zalralix.toolkit.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.serverconfig.McEmailConfiguration;
import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.toolkit.email.MiEmail.MiEmailResult;
import com.zalralix.util.McOpt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The default transporter sends a built mail at once over SMTP to the configured mail server.
 */
class McEmailTest {

	/**
	 * A mail server on a local port that accepts one mail and returns what it was told.
	 */
	private static CompletableFuture<List<String>> acceptOneMail(final ServerSocket server) {
		// Runs on the common pool, so the server can answer while the test thread sends.
		return CompletableFuture.supplyAsync(() -> {
			final List<String> lines = new ArrayList<>();
			try (Socket client = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
					PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
				// SMTP clients wait for a 220 greeting before they speak.
				out.print("220 ready\r\n");
				out.flush();
				String line;
				boolean data = false;
				// Each client line is recorded; readLine gives null once the client closes the
				// connection.
				while ((line = in.readLine()) != null) {
					lines.add(line);
					// Inside DATA every line is mail content and only a lone dot ends it. Outside
					// it, DATA and QUIT are singled out and any other command is answered with
					// 250.
					if (data) {
						if (line.equals(".")) {
							data = false;
							out.print("250 queued\r\n");
						}
					} else if (line.startsWith("DATA")) {
						data = true;
						out.print("354 go on\r\n");
					} else if (line.startsWith("QUIT")) {
						// 221 is flushed here because the break skips the flush at the end of the
						// loop.
						out.print("221 bye\r\n");
						out.flush();
						break;
					} else {
						out.print("250 ok\r\n");
					}
					out.flush();
				}
			} catch (final Exception e) {
				// The exception surfaces through the future, so get fails instead of the test
				// passing silently.
				throw new IllegalStateException(e);
			}
			return lines;
		});
	}

	@Test
	void sendsAtOnceOverSmtpWithTheConfiguredSenderAndRecipient() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the configuration.
		try (ServerSocket server = new ServerSocket(0)) {
			final CompletableFuture<List<String>> received = acceptOneMail(server);
			// The optional values are the server, the recipient, the sender and one left empty;
			// the checks below show office as recipient and shop as sender.
			final MiConfigurationInfo.MiEmailConfiguration configuration = new McEmailConfiguration(
					McOpt.opt(new MiConfigurationInfo.McMailServer("localhost", server.getLocalPort())), McOpt.opt("office@example.org"), McOpt.opt("shop@example.org"), McOpt.none());

			// The result is checked at once, before waiting on the server: the transporter reports
			// whether it sent.
			final MiEmailResult result = McEmail.email(configuration).subject("Order 1").text("Thank you").send();

			assertTrue(result.wasSent(), result.asString());
			final List<String> lines = received.get(10, TimeUnit.SECONDS);
			assertTrue(lines.contains("MAIL FROM:<shop@example.org>"), lines.toString());
			assertTrue(lines.contains("RCPT TO:<office@example.org>"), lines.toString());
			// The subject travels as a UTF-8 base64 encoded word.
			assertTrue(lines.contains("Subject: =?UTF-8?B?" + Base64.getEncoder().encodeToString("Order 1".getBytes(StandardCharsets.UTF_8)) + "?="), lines.toString());
			// QUIT is the last line, so the transporter closes the session itself.
			assertEquals("QUIT", lines.get(lines.size() - 1));
		}
	}

	@Test
	void withoutMailServerTheMailIsNotSent() {
		// Without a mail server the result reports failure, and its text starts with FAILED.
		final MiEmailResult result = McEmail.email(new McEmailConfiguration(McOpt.none(), McOpt.opt("office@example.org"), McOpt.opt("shop@example.org"), McOpt.none()))
				.subject("Order 1").send();
		assertFalse(result.wasSent());
		assertTrue(result.asString().startsWith("FAILED"), result.asString());
	}
}
