/*
 * Holds the resolved mail settings of a server, each of them optional, and returns them exactly as
 * they were given. toString shows each absent value as "-".
 */
package com.zalralix.api.serverconfig;

import com.zalralix.toolkit.configuration.info.MiConfigurationInfo;
import com.zalralix.util.MiOpt;

/**
 * The mail settings worked out for a server.
 */
public final class McEmailConfiguration implements MiConfigurationInfo.MiEmailConfiguration {

	private static final long serialVersionUID = 1L;

	private final MiOpt<MiConfigurationInfo.MiMailServer> mailServer;
	private final MiOpt<String> to;
	private final MiOpt<String> from;
	private final MiOpt<String> charset;

	/**
	 * Stores the options exactly as passed. Absent values must be given as none, not null, because
	 * toString dereferences every field.
	 */
	public McEmailConfiguration(final MiOpt<MiConfigurationInfo.MiMailServer> mailServer, final MiOpt<String> to, final MiOpt<String> from, final MiOpt<String> charset) {
		this.mailServer = mailServer;
		this.to = to;
		this.from = from;
		this.charset = charset;
	}

	@Override
	public MiOpt<MiConfigurationInfo.MiMailServer> getMailServer() {
		return this.mailServer;
	}

	@Override
	public MiOpt<String> getTo() {
		return this.to;
	}

	@Override
	public MiOpt<String> getFrom() {
		return this.from;
	}

	@Override
	public MiOpt<String> getCharset() {
		return this.charset;
	}

	@Override
	public String toString() {
		// The server is rendered with String.valueOf; the other values appear as they are. With
		// only "to" set, the result reads "McEmailConfiguration(server=-, to=<value>, from=-,
		// charset=-)".
		return "McEmailConfiguration(server=" + this.mailServer.mapElse(String::valueOf, "-")
				+ ", to=" + this.to.getElse("-") + ", from=" + this.from.getElse("-") + ", charset=" + this.charset.getElse("-") + ")";
	}
}
