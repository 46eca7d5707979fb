/*
 * Each test gets a TLS server on the loopback address, built from a key pair that keytool
 * generates in a temporary directory. The test then calls
 * McTrustedCertificateImport.tryLoadCertificateToKeystore against that server and inspects the
 * file named by the javax.net.ssl.trustStore system property. Setup saves that property and
 * teardown restores it, so no test leaks its trust store path to others. A daemon acceptor thread
 * accepts connections and completes handshakes until teardown closes the server socket.
 */
package com.zalralix.api.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Importing the certificate of a TLS server on this machine (self-signed, made with the JDK's
 * keytool) into the trust store named by javax.net.ssl.trustStore.
 */
class McTrustedCertificateImportTest {

	private static final String TRUST_STORE = "javax.net.ssl.trustStore";

	private Path dir;
	private String savedTrustStore;
	private SSLServerSocket server;
	private Thread acceptor;
	private Certificate serverCertificate;

	@BeforeEach
	void startTlsServer() throws Exception {
		this.dir = Files.createTempDirectory("tls");
		this.savedTrustStore = System.getProperty(TRUST_STORE);
		final File serverStore = this.dir.resolve("server.p12").toFile();
		// keytool is taken from java.home, so it comes from the JDK running the test. The subject
		// alternative name gives the certificate the host name localhost, which is the name the
		// test connects with.
		final Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
				"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
				"-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", serverStore.getPath(), "-storepass", "changeit",
				"-keypass", "changeit").redirectErrorStream(true).start();
		// redirectErrorStream merges keytool's stderr into its stdout, so on a non-zero exit the
		// failure message carries all of keytool's output.
		assertEquals(0, keytool.waitFor(), new String(keytool.getInputStream().readAllBytes()));

		final KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(serverStore)) {
			keys.load(in, "changeit".toCharArray());
		}
		// Kept so the test can later check that this exact certificate, and not some other one,
		// ended up in the trust store.
		this.serverCertificate = keys.getCertificate("server");
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		final SSLContext context = SSLContext.getInstance("TLS");
		// Only key managers are supplied, because the server presents a certificate but does not
		// check client certificates; the null trust managers and random source fall back to the
		// defaults.
		context.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, and binding to loopback keeps the server off
		// the network.
		this.server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
		this.acceptor = new Thread(() -> {
			// The loop ends once teardown's close() makes accept() throw; that exception is
			// swallowed below, and isClosed() then turns true.
			while (!this.server.isClosed()) {
				try (SSLSocket socket = (SSLSocket) this.server.accept()) {
					// The timeout keeps a client that connects but never handshakes from blocking
					// the acceptor forever.
					socket.setSoTimeout(5000);
					socket.startHandshake();
				} catch (final IOException e) {
					// a plain connect without handshake, a refused certificate, or the server closing
				}
			}
		});
		// As a daemon, an acceptor that fails to stop cannot keep the JVM alive after the tests.
		this.acceptor.setDaemon(true);
		this.acceptor.start();
	}

	@AfterEach
	void stopTlsServer() throws Exception {
		this.server.close();
		this.acceptor.join(5000);
		// A null value has to be cleared rather than set, because System.setProperty rejects null.
		if (this.savedTrustStore == null) {
			System.clearProperty(TRUST_STORE);
		} else {
			System.setProperty(TRUST_STORE, this.savedTrustStore);
		}
	}

	@Test
	void theServersCertificateIsStoredInTheNamedTrustStore() throws Exception {
		// The "trust" directory does not exist yet, so the read below only succeeds if the import
		// creates the missing parent directory.
		final File trustStore = this.dir.resolve("trust").resolve("jssecacerts").toFile();
		System.setProperty(TRUST_STORE, trustStore.getPath());
		McTrustedCertificateImport.tryLoadCertificateToKeystore("localhost", this.server.getLocalPort());

		final KeyStore stored = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(trustStore)) {
			stored.load(in, "<keystore-passphrase>".toCharArray());
		}
		// Exactly one alias must be present, so nothing besides the server certificate was
		// written.
		assertEquals(1, Collections.list(stored.aliases()).size());
		assertNotNull(stored.getCertificateAlias(this.serverCertificate));
	}

	@Test
	void aHostThatCannotBeReachedIsReported() throws Exception {
		final int closedPort;
		// Binding and at once closing an ephemeral port yields a port that nothing listens on, so
		// the import's connect should fail.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = probe.getLocalPort();
		}
		System.setProperty(TRUST_STORE, this.dir.resolve("unused").toString());
		assertThrows(RuntimeException.class, () -> McTrustedCertificateImport.tryLoadCertificateToKeystore("localhost", closedPort));
		// A failed import must not leave an empty or partial trust store file behind.
		assertFalse(this.dir.resolve("unused").toFile().exists());
	}

}
