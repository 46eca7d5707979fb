/*
 * Represents a container name as a namespace key, a name key and a popup flag. It also offers
 * static helpers for the Find_ and Popup_ name prefixes. Text such as "crm:Orders" is split by
 * McBuilder at its first colon and then passed to the private three-argument constructor. That
 * constructor folds an undefined or default namespace into the default one and marks the name as
 * primary. Equality, hashing and getFullName all depend on that primary flag. Serialization goes
 * through a string proxy whose readResolve calls the same constructor, so the transient primary
 * flag is computed again.
 */
package com.zalralix.api.utils.container;

import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;

import java.io.Serializable;

public final class McContainerName implements MiOptional, Serializable, MiContainerName, MiContainerFractionName {

	private static final long serialVersionUID = 1L;

	/**
	 * Both prefixes are matched against the name after McNamespace.stripNamespace, not against the
	 * full name with its namespace.
	 */
	public static final MiKey FIND_CONTAINER_PREFIX = McKey.key("Find_");
	public static final MiKey POPUP_CONTAINER_PREFIX = McKey.key("Popup_");

	private final MiKey namespace;
	private final MiKey name;
	private final boolean isPopup;

	/**
	 * Built from undefined keys, so the constructor gives it the default namespace and marks it
	 * primary; undefined() and undefinedContainerFractionName() both return this one instance.
	 */
	private static final McContainerName UNDEFINED = new McContainerName();

	/**
	 * Transient because the proxy does not carry it; it is derived in the three-argument
	 * constructor, which every other constructor and readResolve reach.
	 */
	private transient boolean isPrimaryNamespace;

	private McContainerName(MiKey namespace, MiKey name, boolean isPopup) {
		this.name = name;
		this.isPopup = isPopup;
		// An undefined namespace is treated like the default one, and the stored namespace is then
		// replaced by the default, so all primary names hold one namespace value for equals and
		// hashCode.
		this.isPrimaryNamespace = McNamespace.isDefaultNamespace(namespace) || namespace.isUndefined();
		this.namespace = isPrimaryNamespace ? McNamespace.getDefaultNamespace() : namespace;
	}

	private McContainerName(MiKey namespace, MiKey name) {
		this(namespace, name, false);
	}

	private McContainerName() {
		this(McKey.undefined(), McKey.undefined());
	}

	public static boolean isSearchContainer(MiContainerFractionName containerName) {
		final MiKey name = containerName.getName();
		final MiKey pureName = McNamespace.stripNamespace(name);
		final boolean isSearchContainer = pureName.startsWith(FIND_CONTAINER_PREFIX);
		return isSearchContainer;
	}

	/**
	 * Returns the name after Find_, e.g. "Find_Orders" gives "Orders"; a name without the prefix
	 * gives an undefined key rather than the input.
	 */
	public static MiKey stripSearchContainerName(MiContainerFractionName containerName) {
		if (McContainerName.isSearchContainer(containerName)) {
			final MiKey name = containerName.getName();
			final MiKey pureName = McNamespace.stripNamespace(name);
			// The substring is cut from the stripped name, so any namespace part of the key is not
			// in the result.
			final String containerNameWithoutFindPrefix = pureName.asString().substring(FIND_CONTAINER_PREFIX.length());
			return McKey.key(containerNameWithoutFindPrefix);
		} else {
			return McKey.undefined();
		}
	}

	public static boolean isPopupContainer(MiContainerFractionName containerName) {
		final MiKey name = containerName.getName();
		final MiKey pureName = McNamespace.stripNamespace(name);
		final boolean isPopupContainer = pureName.startsWith(POPUP_CONTAINER_PREFIX);
		return isPopupContainer;
	}

	/**
	 * Unlike the search variant, this keeps a non-default namespace. The namespace is captured
	 * first, the prefix is removed from the bare name (e.g. "Popup_Orders" becomes "Orders"), and
	 * the namespace is put back with McNamespace.setUndefinedNamespace.
	 */
	public static MiKey stripPopupContainerName(MiKey containerName) {
		final MiOpt<MiKey> nonDefaultNamespaceOpt = McNamespace.getNonDefaultNamespaceOpt(containerName);
		MiKey pureName = McNamespace.stripNamespace(containerName);
		if (pureName.startsWith(POPUP_CONTAINER_PREFIX)) {
			pureName = pureName.substring(POPUP_CONTAINER_PREFIX.length());
		}
		final MiKey containerNameWithoutFindPrefix = McNamespace.setUndefinedNamespace(nonDefaultNamespaceOpt, pureName);
		return containerNameWithoutFindPrefix;
	}

	@Deprecated
	public static MiContainerName createPopupContainerName(MiKey popupType) {
		return popupContainerName(popupType);
	}

	/**
	 * Only a primary-namespace name gets the Popup_ prefix, e.g. "Orders" becomes "Popup_Orders".
	 * A name in another namespace is returned without the prefix. Both report isPopup true.
	 */
	public static MiContainerName popupContainerName(MiKey popupType) {
		MiContainerName containerName = parseCommon(popupType, true);
		if (containerName.isPrimaryNamespace()) {
			return new McContainerName(containerName.getNamespace(), POPUP_CONTAINER_PREFIX.concat(containerName.getName()), true);
		} else {
			return containerName;
		}
	}

	/**
	 * Collects namespace, name and popup flag, defaulting to undefined keys and false, and hands
	 * them to the private constructor in build; parse can be mixed with the setters, and the last
	 * call for a field wins.
	 */
	public static final class McBuilder {
		private MiKey namespace = McKey.undefined();
		private MiKey name = McKey.undefined();
		private boolean isPopup = false;

		private McBuilder() {}

		public McBuilder namespace(MiKey aNamespace) {
			this.namespace = aNamespace;
			return this;
		}

		public McBuilder name(MiKey aName) {
			this.name = aName;
			return this;
		}

		public McBuilder isPopup(boolean aIsPopup) {
			this.isPopup = aIsPopup;
			return this;
		}

		public boolean isNamespaceDefined() {
			return namespace.isDefined();
		}

		/**
		 * Splits at the first colon only: "crm:Orders" sets namespace crm and name Orders, "a:b:c"
		 * sets namespace a and name "b:c", and text without a colon sets just the name. Null or
		 * empty text leaves the builder as it was.
		 */
		public McBuilder parse(String text) {
			if ((text == null) || text.isEmpty()) {
				return this;
			} else {
				int namespaceSplit = text.indexOf(':');
				if (namespaceSplit < 0) {
					name(McKey.key(text));
				} else {
					namespace(McKey.key(text.substring(0, namespaceSplit)));
					name(McKey.key(text.substring(namespaceSplit + 1)));
				}
				return this;
			}
		}

		public McContainerName build() {
			return new McContainerName(namespace, name, isPopup);
		}

	}

	public static MiContainerName undefined() {
		return UNDEFINED;
	}

	private static McContainerName parseCommon(String text) {
		return parseCommon(text, false);
	}

	/**
	 * Parses first and sets the popup flag afterwards, so the flag always comes from the argument,
	 * never from the text.
	 */
	private static McContainerName parseCommon(String text, boolean isPopup) {
		return new McBuilder().parse(text).isPopup(isPopup).build();
	}

	public static MiContainerName parse(String text) {
		return parseCommon(text);
	}

	/**
	 * Key variants go through the key's string, so a key holding "ns:name" is split into namespace
	 * and name like parsed text.
	 */
	private static McContainerName parseCommon(MiKey key) {
		return parseCommon(key.asString());
	}

	private static McContainerName parseCommon(MiKey key, boolean isPopup) {
		return parseCommon(key.asString(), isPopup);
	}

	public static MiContainerName create(MiKey namespace, MiKey name) {
		return new McContainerName(namespace, name);
	}

	/**
	 * Copies only namespace and name, so the result reports isPopup false even when the source is
	 * a popup name.
	 */
	public static MiContainerFractionName createContainerFractionName(MiContainerName name) {
		return new McContainerName(name.getNamespace(), name.getName());
	}

	public static MiContainerName create(MiContainerFractionName name) {
		return new McContainerName(name.getNamespace(), name.getName());
	}

	public static MiContainerName containerName(MiKey name) {
		return create(name);
	}

	public static MiContainerName create(MiKey name) {
		return parseCommon(name);
	}

	public static MiContainerName create(String name) {
		return parse(name);
	}

	public static MiContainerFractionName createContainerFractionName(MiKey name) {
		return parseCommon(name);
	}

	public static MiContainerFractionName undefinedContainerFractionName() {
		return UNDEFINED;
	}

	@Deprecated
	public static MiContainerFractionName createContainerFractionName(String name) {
		return parseCommon(name);
	}

	@Override
	public boolean isDefined() {
		if (namespace.isDefined() && name.isDefined()) {
			return true;
		}
		return false;
	}

	@Override
	public MiKey getNamespace() {
		return namespace;
	}

	@Override
	public MiKey getName() {
		return name;
	}

	@Override
	public boolean isPopup() {
		return isPopup;
	}

	@Override
	public MiKey getFullName(boolean includePrimaryNamespace) {
		if (isPrimaryNamespace && !includePrimaryNamespace) {
			return name;
		}
		return namespace.concat(':').concat(name);
	}

	@Override
	public MiKey asKey() {
		return getFullName(true);
	}

	@Override
	public boolean isPrimaryNamespace() {
		return isPrimaryNamespace;
	}

	private Object writeReplace() {
		McContainerNameProxy serializedValue = new McContainerNameProxy(this);
		return serializedValue;
	}

	@Override
	public String asString() {
		return asKey().asString();
	}

	@Override
	public String toString() {
		return asString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		// A primary name contributes 0 for its namespace, matching equals, which accepts any name
		// in the default namespace as a match for a primary name.
		result = prime * result + ((namespace == null || isPrimaryNamespace) ? 0 : namespace.hashCode());
		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		McContainerName other = (McContainerName)obj;
		// Names match when their name keys are equal and either this name is primary and the
		// other's namespace is the default one, or the namespaces are equal by equalsTS; the popup
		// flag is not compared.
		if ((isPrimaryNamespace && McNamespace.isDefaultNamespace(other.getNamespace()) || namespace.equalsTS(other.getNamespace())) && name.equalsTS(other.getName())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equalsTS(MiContainerName otherContainerName) {
		return equals(otherContainerName);
	}

	@Override
	public boolean equalsTS(MiContainerFractionName otherContainerName) {
		return equals(otherContainerName);
	}

	@Override
	public boolean isLike(MiContainerName otherContainerName) {
		return equalsTS(otherContainerName);
	}

	@Override
	public boolean isLike(MiContainerFractionName otherContainerName) {
		return equalsTS(otherContainerName);
	}

	/*
	 * Proxy for serialization
	 */
	private static final class McContainerNameProxy implements Serializable {

		/**
		 * Only name and namespace are stored, as strings.
		 */
		private final String name;
		private final String namespace;

		/** Creates the serializable proxy-class instance */
		private McContainerNameProxy(McContainerName containerName) {
			this.name = containerName.getName().asString();
			this.namespace = containerName.getNamespace().asString();
		}

		/** Returns the deserialized instance of the true domain-class */
		private Object readResolve() {
			// Going through the private constructor redoes the namespace normalisation and the
			// primary flag; the rebuilt name has isPopup false.
			McContainerName valueDeserialized = new McContainerName(McKey.key(this.namespace), McKey.key(this.name));
			return valueDeserialized;
		}
	}
}
