/*
 * Root of an MCSL document, holding the three optional top-level sections with getters and
 * setters. acceptVoid walks configuration and then environment, skipping each one that is null.
 * The root gets no visit hook of its own, since XiVisitor has none for it, and access is never
 * handed to the visitor.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an MCSL document (element MCSL): workspace access, client configuration and environment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MCSL", propOrder = { "access", "configuration", "environment" })
public class XMCSL implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	// propOrder fixes the written order as Access, Configuration, Environment when marshalling.
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Access")
	protected XAccess access;
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Configuration")
	protected XConfiguration configuration;
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Environment")
	protected XEnvironment environment;

	public XAccess getAccess() {
		return access;
	}

	public void setAccess(XAccess value) {
		this.access = value;
	}

	public XConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(XConfiguration value) {
		this.configuration = value;
	}

	public XEnvironment getEnvironment() {
		return environment;
	}

	public void setEnvironment(XEnvironment value) {
		this.environment = value;
	}

	/**
	 * Walks the configuration and the environment (the access section has no visitable elements).
	 */
	@Override
	public void acceptVoid(XiVisitor visitor) {
		// Configuration is walked before environment, so all of its hooks fire first.
		if(configuration != null) {
			configuration.acceptVoid(visitor);
		}
		if(environment != null) {
			environment.acceptVoid(visitor);
		}
	}

}
