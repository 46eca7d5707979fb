/*
 * Builds container specifications from an MDSL file resource or from an already built XMDSL object
 * tree, and also builds an undefined placeholder. The file-backed variant parses its bytes lazily
 * on first access and checks the declared language version against the file's own min and max. The
 * object-backed variant instead marshals its tree to formatted XML when a file resource is
 * requested. Both compute a SHA-1 digest of the resource contents once and cache it, and both hand
 * out inspectors over themselves.
 */
package com.zalralix.api.container;

import com.zalralix.api.container.specs.MiContainerSpecInspector;
import com.zalralix.api.container.specs.internal.McSpecInspector;
import com.zalralix.api.parsers.common.McLanguageVersion;
import com.zalralix.api.parsers.common.McParseUtil;
import com.zalralix.api.parsers.common.MiLanguageVersion;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.resources.runtime.McRuntimeResourcesPluginInfo;
import com.zalralix.resources.runtime.MiRuntimeResourcesPluginInfo;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McSoftLazyReference;
import com.zalralix.util.MiLazyReference;
import com.zalralix.util.MiReference;
import com.zalralix.util.errorhandling.McError;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Collections;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import jaxb.mdsl.structure.ObjectFactory;
import jaxb.mdsl.structure.XContainer;
import jaxb.mdsl.structure.XMDSL;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory methods for container specifications.
 */
public final class McContainerSpec {

	private static final class McContainerSpecFromFileResource implements MiContainerSpec {
		private static final long serialVersionUID = 1L;
		private final McFileResource spec;

		/**
		 * Initializer for the lazy cache: parses the resource contents against the MDSL schema
		 * from the runtime resources bundle, then rejects the result if its version lies outside
		 * its declared range.
		 */
		private final class McXContainerInitializer implements MiReference.MiInitializer<XMDSL>, Serializable {
			private static final long serialVersionUID = 1L;

			@Override
			public XMDSL initialize() {
				try {
					MiRuntimeResourcesPluginInfo runtimeResources = McRuntimeResourcesPluginInfo.getInstance();
					// The trace guard keeps getStringContents from being called unless trace
					// logging is on.
					if(logger.isTraceEnabled())
						logger.trace(spec.getStringContents());
					XMDSL xmdsl = (XMDSL) McParseUtil.parseBytes(
							spec.getContents(),
							"jaxb.mdsl.structure",
							runtimeResources.getBundle(),
							runtimeResources.getSchemaPath("MDSL"),
							"dialogSpec");
					checkVersion(xmdsl, spec);
					return xmdsl;
				} catch(NumberFormatException e) {
					throw McError.create("Error parsing dialog spec: " + spec.getName().asString(), e);
				} catch(McParseUtil.McParseFailedException e) {
					throw McError.create("Error parsing dialog spec: " + spec.getName().asString(), e);
				}
			}

			private void checkVersion(XMDSL xmdsl, McFileResource spec) {
				MiLanguageVersion minVersion = new McLanguageVersion(xmdsl.getMinVersion());
				MiLanguageVersion maxVersion = new McLanguageVersion(xmdsl.getMaxVersion());
				MiLanguageVersion version = new McLanguageVersion(xmdsl.getVersion());
				// The error message carries the namespaced file name, the version found and both
				// bounds.
				if(!version.inRange(minVersion, maxVersion)) {
					throw McError.create("MDSL file (" + spec.asNamespacedFilename() + ") version: '" + version.toString() + "' is not in range [" + minVersion.toString() + "; " + maxVersion.toString() + "]");
				}
			}
		}

		/**
		 * The parsed tree is built by McXContainerInitializer on the first get; getXContainer and
		 * cloneXMDSL both go through it.
		 */
		private final MiLazyReference<XMDSL> cache = McSoftLazyReference.create(new McXContainerInitializer());
		/**
		 * Volatile so a digest computed by one thread is visible to others; two threads may both
		 * compute it, which only repeats the same SHA-1 work.
		 */
		private volatile byte[] digest = null;

		private XMDSL getXMDSL() {
			return cache.get();
		}

		public McContainerSpecFromFileResource(McFileResource spec) {
			this.spec = spec;
		}

		/** Returns true if this spec contains data (that is: the resource is not empty) */
		@Override
		public boolean isDefined() {
			// Only the emptiness of the resource decides this; the contents are not parsed.
			return !spec.isEmpty();
		}

		@Override
		public McFileResource getResource() {
			return spec;
		}

		@Override
		public XContainer getXContainer() {
			return getXMDSL().getContainer();
		}

		@Override
		public XMDSL cloneXMDSL() {
			// Returns the product of copyTo(null) rather than the cached tree itself.
			return (XMDSL)getXMDSL().copyTo(null);
		}

		@Override
		public byte[] getDigest() {
			if(digest == null)
				digest = McContainerSpec.digest(getResource().getContents());
			return digest;
		}

		@Override
		public MiContainerSpecInspector container() {
			return new McSpecInspector(this);
		}

		@Override
		public String toString() {
			return "McContainerSpecFromFileResource [spec=" + spec + "]";
		}
	};

	private static final Logger logger = LoggerFactory.getLogger(McContainerSpec.class);

	private McContainerSpec() {
		// not used
	}

	/**
	 * Creates a container specification backed by a file resource.
	 *
	 * @param spec the file resource holding the container specification
	 * @return the container specification read from the given resource.
	 */
	public static MiContainerSpec create(McFileResource spec) {
		return new McContainerSpecFromFileResource(spec);
	}

	public static MiContainerSpec create(XMDSL xObject) {
		return new McContainerSpecFromXObject(xObject, true);
	}

	private static final class McContainerSpecFromXObject implements MiContainerSpec {

		private static final long serialVersionUID = 1L;
		private final XMDSL xMDSL;
		/**
		 * Both fields are filled lazily: generateFileResource runs on the first getResource, and
		 * the digest is then taken over those marshalled bytes.
		 */
		private volatile McFileResource fileResource = null;
		private volatile byte[] digest = null;
		private final boolean defined;

		public McContainerSpecFromXObject(XMDSL xObject, boolean defined) {
			this.xMDSL = xObject;
			this.defined = defined;
		}

		@Override
		public boolean isDefined() {
			return defined;
		}

		@Override
		public McFileResource getResource() {
			if(fileResource == null)
				fileResource = generateFileResource();
			return fileResource;
		}

		@Override
		public XContainer getXContainer() {
			return xMDSL.getContainer();
		}

		@Override
		public XMDSL cloneXMDSL() {
			// Undefined specs, as built by undefined(), refuse cloning, though getXContainer still
			// returns their placeholder container.
			if(!isDefined())
				throw McError.create("Cannot clone an undefined container spec");
			return (XMDSL)xMDSL.copyTo(null);
		}

		@Override
		public byte[] getDigest() {
			if(digest == null)
				digest = McContainerSpec.digest(getResource().getContents());
			return digest;
		}

		@Override
		public String toString() {
			return "McContainerSpecFromXObject [xObject=" + xMDSL + "]";
		}

		@Override
		public MiContainerSpecInspector container() {
			return new McSpecInspector(this);
		}

		public McFileResource generateFileResource() {
			MiContainerName containerName = McContainerName.create(xMDSL.getContainer().getName());
			String originDescriptor = "Spec: " + containerName.asKey().asString() + " produced by " + McContainerSpec.class;
			try {
				//Marshal the XMDSL object to a byte stream
				JAXBContext jaxbContext = JAXBContextFactory.createContext(new Class[] { XMDSL.class },
									Collections.<String, Object>emptyMap());
				// A new JAXB context is created on every call, output is formatted, and the tree
				// is wrapped by ObjectFactory.createMDSL before marshalling; the resource is keyed
				// by the container name.
				Marshaller marshaller = jaxbContext.createMarshaller();
				ObjectFactory factory = new ObjectFactory();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				marshaller.marshal(factory.createMDSL(xMDSL), bos);

				byte[] bytes = bos.toByteArray();
				return new McFileResource(containerName.asKey(), McFileResource.MeType.MDSL, originDescriptor, bytes);
			} catch(JAXBException e) {
				// Marshalling errors are logged with the container name and rethrown wrapped in
				// McError.
				if(logger.isErrorEnabled())
					logger.error("Cannot marshall specification {} {}", containerName.asString(), e.getMessage());
				throw McError.create(e);
			}
		}
	};

	public static MiContainerSpec undefined() {
		XMDSL xmdsl = new XMDSL();
		// The placeholder takes its version from its own max version, gets a container named
		// Empty, and is marked not defined.
		xmdsl = xmdsl.withVersion(xmdsl.getMaxVersion());
		xmdsl = xmdsl.withContainer(new XContainer().withName("Empty"));
		return new McContainerSpecFromXObject(xmdsl, false);
	}

	/**
	 * Computes SHA-1 over the raw bytes; any failure, such as the algorithm being unavailable, is
	 * logged and rethrown wrapped in McError.
	 */
	private static byte[] digest(byte[] spec) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			return messageDigest.digest(spec);
		} catch(Exception e) {
			if(logger.isErrorEnabled())
				logger.error("Error calculating specification digest", e);
			throw McError.create(e);
		}
	}
}
