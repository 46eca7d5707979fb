/*
 * Keeps the currently bound security service in a static optional, which bind and unbind set and
 * getSecurityService reads.
 */
package com.zalralix.api.container.local;

import com.zalralix.api.security.MiSecurityService;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the currently bound security service
 */
public class McContainerActivation {
	
	private static final Logger logger = LoggerFactory.getLogger(McContainerActivation.class);
	
	/**
	 * Static, so every instance and every static reader share the same binding; it starts empty.
	 */
	private static MiOpt<MiSecurityService> securityServiceOpt = McOpt.none();
	
	public McContainerActivation() {
		if (logger.isDebugEnabled()) {
			logger.debug("Create");
		}
	}
	
	/**
	 * Static, so callers read the binding without holding the instance that was bound.
	 */
	public static MiOpt<MiSecurityService> getSecurityService() {
		if (logger.isDebugEnabled()) {
			logger.debug("Get");
		}
		return securityServiceOpt;
	}
	
	public void bindSecurityService(MiSecurityService securityService) {
		if (logger.isDebugEnabled()) {
			logger.debug("Bind");
		}
		securityServiceOpt = McOpt.opt(securityService);
	}
	
	/**
	 * Clears the binding whatever service is passed; the argument is not compared with the bound
	 * one.
	 */
	public void unbindSecurityService(MiSecurityService securityService) {
		if (logger.isDebugEnabled()) {
			logger.debug("Unbind");
		}
		securityServiceOpt = McOpt.none();
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McContainerActivation: ")
			.append(super.toString());
		return sb.toString();
	}
	
}
