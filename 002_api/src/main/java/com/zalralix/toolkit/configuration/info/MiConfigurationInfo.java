package com.zalralix.toolkit.configuration.info;

import com.zalralix.util.MiOpt;

import java.io.Serializable;
import java.util.Objects;

/**
 * Configuration of the server a user works with.
 */
public interface MiConfigurationInfo {

	/**
	 * Host and port of a mail server.
	 */
	interface MiMailServer extends Serializable {

		String getAddress();

		int getPort();
	}

	/**
	 * Mail settings: the server and the output address, sender and charset, each if configured.
	 */
	interface MiEmailConfiguration extends Serializable {

		MiOpt<MiMailServer> getMailServer();

		/**
		 * The address output mail goes to.
		 */
		MiOpt<String> getTo();

		/**
		 * The sender address.
		 */
		MiOpt<String> getFrom();

		MiOpt<String> getCharset();
	}

	final class McMailServer implements MiMailServer {

		private static final long serialVersionUID = 1L;

		private final String address;
		private final int port;

		public McMailServer(final String address, final int port) {
			this.address = address;
			this.port = port;
		}

		@Override
		public String getAddress() {
			return this.address;
		}

		@Override
		public int getPort() {
			return this.port;
		}

		@Override
		public boolean equals(final Object obj) {
			if (!(obj instanceof McMailServer)) {
				return false;
			}
			final McMailServer other = (McMailServer)obj;
			return this.port == other.port && Objects.equals(this.address, other.address);
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.address, Integer.valueOf(this.port));
		}

		@Override
		public String toString() {
			return this.address + ":" + this.port;
		}
	}

	MiEmailConfiguration getEmailConfiguration();
}
