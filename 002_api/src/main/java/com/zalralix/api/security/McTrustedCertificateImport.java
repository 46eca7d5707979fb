package com.zalralix.api.security;

import com.zalralix.api.messages.McApiText;
import com.zalralix.eclipse.core.file.McPlatformUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McTrustedCertificateImport {

	private static final Logger logger = LoggerFactory.getLogger(McTrustedCertificateImport.class);

	private McTrustedCertificateImport() {
	}

	public static void tryLoadCertificateToKeystore(final String host, final int port) {
		tryLoadCertificateToKeystore(host, port, McOpt.<SecureSocketConfigurator> none());
	}

	public static void tryLoadCertificateToKeystore(final String host, final int port, final SecureSocketConfigurator secureSocketConfigurator) {
		tryLoadCertificateToKeystore(host, port, McOpt.opt(secureSocketConfigurator));
	}

	/**
	 * Checks that a connection to the given host and port can be established
	 * and installs the peer's TLS/SSL certificate chain into the trusted
	 * keystore.
	 *
	 * @param host
	 *            the host name.
	 * @param port
	 *            the port number.
	 */
	private static void tryLoadCertificateToKeystore(final String host, final int port, final MiOpt<SecureSocketConfigurator> optSecureSocketConfigurator) {
		checkConnection(host, port, optSecureSocketConfigurator);
		final String trustStorePropertyValue = ensureTrustStorePropertyIsSet();
		try {
			loadCertificateToKeystore(host, port, trustStorePropertyValue, optSecureSocketConfigurator);
		}
		catch(final Exception e) {
			throw McError.create("Error(s) when attempting a certificate chain import, possible SSL misconfigurations.", e);
		}
	}

	/**
	 * Checks whether the given host name and port can be reached.
	 *
	 * @param optSecureSocketConfigurator
	 *            optional configurator applied to the created socket.
	 */
	private static void checkConnection(final String host, final int port, final MiOpt<SecureSocketConfigurator> optSecureSocketConfigurator) {
		try {
			final SSLContext context = SSLContext.getInstance("SSL");
			context.init(null, null, null);
			final SSLSocketFactory factory = context.getSocketFactory();
			if(logger.isDebugEnabled()) {
				logger.debug("Checking connection to {}:{}", host, port);
			}
			final SSLSocket socket = (SSLSocket)factory.createSocket(host, port);
			for(final SecureSocketConfigurator secureSocketConfigurator : optSecureSocketConfigurator) {
				secureSocketConfigurator.configure(socket);
			}
			socket.close();
			if(logger.isDebugEnabled()) {
				logger.debug("Successfully connected to {}:{}", host, port);
			}
		}
		catch(final IOException e) {
			throw McError.createNetworkExceptionWithMessage(McApiText.couldNoConnectTo(host, port), e);
		}
		catch(final Exception e) {
			throw McError.create(McApiText.couldNoConnectTo(host, port), e);
		}
	}

	private static String ensureTrustStorePropertyIsSet() {
		if(System.getProperty("javax.net.ssl.trustStore") == null) {
			final char SEP = File.separatorChar;
			final MiOpt<File> instanceArea = McPlatformUtil.getInstanceLocation();
			if(instanceArea.isDefined()) {
				System.setProperty("javax.net.ssl.trustStore", instanceArea.get().getPath() + SEP + KEYSTORE_NAME);
			}
			else {
				System.setProperty("javax.net.ssl.trustStore", System.getProperty("user.home") + SEP + KEYSTORE_NAME);
			}
		}
		final String trustStore = System.getProperty("javax.net.ssl.trustStore");
		if(trustStore != null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Successfully initialized {}={}", "javax.net.ssl.trustStore", trustStore);
			}
			return trustStore;
		}
		else {
			throw McError.create("Could not initialize {javax.net.ssl.trustStore} to load the certificates");
		}
	}

	private static void loadCertificateToKeystore(final String host, final int port, final String keystoreLocation,
			final MiOpt<SecureSocketConfigurator> optSecureSocketConfigurator) throws Exception {

		final char[] keystorePassphrase = "<keystore-passphrase>".toCharArray();
		final File keystoreFile = new File(keystoreLocation);
		final KeyStore keystore = loadKeystore(keystoreFile, keystorePassphrase);
		final X509Certificate[] chain = getCertificateChain(host, port, keystore, optSecureSocketConfigurator);
		if(chain != null) { // if null, there is nothing to import
			addCertificateChainToKeystore(chain, keystore, keystoreLocation);
			saveKeystore(keystoreFile, keystore, keystorePassphrase);
		}
	}

	/**
	 *
	 * @param keystoreFile
	 *            a File specifying the keystore to load or create; might be
	 *            empty.
	 * @return a KeyStore instance representing the contents of the given File.
	 * @throws Exception
	 */
	private static KeyStore loadKeystore(final File keystoreFile, final char[] keystorePassphrase) throws Exception {
		InputStream in;
		if(!keystoreFile.isFile()) {
			// this is an empty keystore - it will be created
			in = null;
			if(logger.isDebugEnabled()) {
				logger.debug("Empty KeyStore '{}' - it will be created...", keystoreFile);
			}
		}
		else {
			in = new FileInputStream(keystoreFile);
			if(logger.isDebugEnabled()) {
				logger.debug("Non-empty KeyStore '{}' - loading its contents...", keystoreFile);
			}
		}
		final KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
		try {
			keystore.load(in, keystorePassphrase);
		}
		finally {
			if(in != null) {
				in.close();
			}
		}
		return keystore;
	}

	/**
	 * If (and only if) we cannot already connect to host with the default
	 * keystore, then we will load the certificates from the server s.t.
	 * our Java keystore recognizes the server and we can successfully complete
	 * the SSL/TLS handshake.
	 *
	 * @return an optional array of X509Certificates denoting the server
	 *         certificate - or {@code null} of there is no need to add the
	 *         server certificate to the Java keystore.
	 */
	private static X509Certificate[] getCertificateChain(final String host, final int port, final KeyStore keystore,
			final MiOpt<SecureSocketConfigurator> optSecureSocketConfigurator) {
		try {
			final SSLContext context = SSLContext.getInstance("SSL");
			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keystore);
			final X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
			final SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
			context.init(null, new TrustManager[] { tm }, null);
			final SSLSocketFactory factory = context.getSocketFactory();
			if(logger.isDebugEnabled()) {
				logger.debug("Opening connection to {}:{}", host, port);
			}
			final SSLSocket socket = (SSLSocket)factory.createSocket(host, port);
			for(final SecureSocketConfigurator secureSocketConfigurator : optSecureSocketConfigurator) {
				secureSocketConfigurator.configure(socket);
			}
			socket.setSoTimeout(10000);
			try {
				if(logger.isDebugEnabled()) {
					logger.debug("Starting SSL handshake...");
				}
				socket.startHandshake();
				socket.close();
				if(logger.isDebugEnabled()) {
					logger.debug("No errors during SSL handshake, assuming certificate is already trusted");
				}
				return null;
			}
			catch(final SSLException e) {
				if(logger.isDebugEnabled()) {
					logger.debug("Errors during SSL handshake, assuming certificate is not yet trusted");
				}
			}
			final X509Certificate[] chain = tm.chain;
			if(chain == null && logger.isDebugEnabled()) {
				logger.debug("Could not obtain server certificate chain");
			}
			return chain;
		}
		catch(final Exception e) {
			throw McError.create("Could not obtain server certificate chain", e);
		}
	}

	/*
	 * Print out the complete certificate chain, and inspect all of the
	 * certificates by obtaining the MD5 and SHA1 fingerprints for each. This is
	 * a useful debug aid to confirm that we have indeed added the correct SSL
	 * certificate chain.
	 */
	private static void addCertificateChainToKeystore(final X509Certificate[] chain, final KeyStore keystore,
			final String keystoreLocation) throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Server sent {} certificate(s):", chain.length);
		}
		final MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		final MessageDigest md5 = MessageDigest.getInstance("MD5");
		if(logger.isDebugEnabled()) {
			logger.debug("Adding all certificates present in the chain to the KeyStore '{}'", keystoreLocation);
		}
		for(int i = 0; i < chain.length; i++) {
			final X509Certificate cert = chain[i];
			if(logger.isDebugEnabled()) {
				logger.debug("{} Subject {}", i + 1, cert.getSubjectX500Principal());
				logger.debug("   Issuer  {}", cert.getIssuerDN());
			}
			sha1.update(cert.getEncoded());
			if(logger.isDebugEnabled()) {
				logger.debug("   sha1    {}", new String(Hex.encodeHex(sha1.digest())));
			}
			md5.update(cert.getEncoded());
			if(logger.isDebugEnabled()) {
				logger.debug("   md5     {}", new String(Hex.encodeHex(md5.digest())));
			}
			// perform certificate import to keystore
			final String alias = cert.getSubjectX500Principal().getName();
			keystore.setCertificateEntry(alias, cert);
			if(logger.isDebugEnabled()) {
				logger.debug("Added certificate to keystore '{}' using alias '{}'", keystoreLocation, alias);
			}
		}
	}

	private static void saveKeystore(final File keystoreFile, final KeyStore keystore, final char[] keystorePassphrase)
			throws Exception {
		createKeystoreFileIfNecessary(keystoreFile);
		final OutputStream out = new FileOutputStream(keystoreFile);
		try {
			keystore.store(out, keystorePassphrase);
		}
		finally {
			out.close();
		}
	}

	private static final String TRUST_STORE_PROPERTY = "javax.net.ssl.trustStore";

	private static final String KEYSTORE_NAME = "jssecacerts";

	private static void createKeystoreFileIfNecessary(final File keystoreFile) throws IOException {
		createKeystorePathDirsIfNecessary(keystoreFile);
		keystoreFile.createNewFile();
	}

	private static void createKeystorePathDirsIfNecessary(final File keystoreFile) {
		if(keystoreFile.getParentFile() != null) {
			keystoreFile.getParentFile().mkdirs();
		}
	}

	public interface SecureSocketConfigurator {

		void configure(SSLSocket sslSocket);

	}
	/**
	 * Records the server certificate chain before delegating the trust check.
	 */
	private static class SavingTrustManager implements X509TrustManager {

		private final X509TrustManager tm;
		private X509Certificate[] chain;

		SavingTrustManager(final X509TrustManager tm) {
			this.tm = tm;
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

		@Override
		public void checkClientTrusted(final X509Certificate[] certificateChain, final String authType)
				throws CertificateException {
			throw new UnsupportedOperationException();
		}

		@Override
		public void checkServerTrusted(final X509Certificate[] certificateChain, final String authType)
				throws CertificateException {
			this.chain = certificateChain;
			this.tm.checkServerTrusted(certificateChain, authType);
		}
	}
}
