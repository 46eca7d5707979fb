/*
 * Pairs a container name with a pane name, and reads text of the form "namespace:container/pane"
 * or "namespace:pane@container". The static create methods either parse text or take a ready
 * container object, fill a Builder, and finish with build. Build picks a pane source and a
 * container source and calls the private constructor. That constructor swaps an undefined pane for
 * the pane name of its type. Serialization writes the two component objects through a proxy whose
 * readResolve reruns that constructor.
 */
package com.zalralix.api.utils.container;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.io.Serializable;

public final class McContainerPaneName implements MiContainerPaneName {

	private static final long serialVersionUID = 1L;

	private static final MiContainerPaneName UNDEFINED = new McContainerPaneName();

	/**
	 * Popup container panes use the FILTER pane type; the container gets its Popup_ prefix from
	 * McContainerName.popupContainerName.
	 */
	public static MiContainerPaneName createPopupContainerPaneName(MiKey popupType) {
		final MiContainerName containerName = McContainerName.popupContainerName(popupType);
		return create(containerName, MePaneType.FILTER);
	}

	private final MiContainerName containerName;
	private final MiPaneName paneName;

	private McContainerPaneName(MiContainerName fullContainerName, MiPaneName paneName) {
		this.containerName = fullContainerName;
		// An undefined pane is replaced by the pane name of its type; for McPaneName.undefined(),
		// getPaneType returns CARD, so the default instance ends up with CARD's pane.
		this.paneName = paneName.isDefined() ? paneName : paneName.getPaneType().getPaneName();
	}

	private McContainerPaneName(MiKey namespace, MiKey containerName, MiPaneName pane) {
		this(McContainerName.create(namespace, containerName), pane);
	}

	private McContainerPaneName() {
		this(McContainerName.undefined(), McPaneName.undefined());
	}

	public static MiContainerPaneName undefined() {
		return UNDEFINED;
	}

	public static MiContainerPaneName create(MiKey containerName, MiKey paneName, MePaneType paneType) {
		return create(containerName.asString(), paneName, paneType);
	}

	private static MiContainerPaneName create(String containerName, MiKey paneName, MePaneType newPaneType) {

		// The pane made from the arguments goes into the pane field, which build uses ahead of any
		// pane name parsed from the text whenever that pane is defined.
		return new Builder().parse(containerName).setPaneName(paneName, newPaneType).build();

	}

	public static MiContainerPaneName create(String containerName, String paneName, MePaneType newPaneType) {
		return create(containerName, McKey.key(paneName), newPaneType);

	}

	public static MiContainerPaneName create(MiKey containerName, MiPaneName pane) {
		return create(containerName.asString(), pane);
	}

	private static MiContainerPaneName create(String containerName, MiPaneName pane) {
		// An undefined pane argument is stored as is, so build falls back to the pane name parsed
		// from the text with type CARD, e.g. "Orders/Detail" gives pane Detail of type CARD.
		return new Builder().parse(containerName).setPane(pane).build();

	}

	public static MiContainerPaneName create(MiKey containerName, MePaneType paneType) {
		return create(containerName.asString(), paneType);
	}

	@Deprecated
	public static MiContainerPaneName create(String containerName, MePaneType paneType) {
		// Only the type field is set, replacing the CARD recorded during parsing: "Orders/Detail"
		// with TABLE yields pane Detail of type TABLE, and "Orders" with TABLE yields TABLE's own
		// pane.
		return new Builder().parse(containerName).setPaneType(paneType).build();
	}

	/**
	 * Holds two container sources (namespace and name keys, or a complete container object) and
	 * two pane sources (a pane object, or a pane name with a type); fields start undefined, with
	 * type CARD.
	 */
	public static final class Builder {
		MiKey namespace = McKey.undefined();
		MiKey containerName = McKey.undefined();
		MiKey paneName = McKey.undefined();
		MiPaneName pane = McPaneName.undefined();
		MiContainerName container = McContainerName.undefined();
		MePaneType paneType = MePaneType.CARD;

		/**
		 * Typeless interface returned by parse, so that the pane name and pane type are set
		 * together.
		 */
		private final class BuilderTypeLess {
			final Builder builder;

			private BuilderTypeLess(Builder newBuilder) {
				this.builder = newBuilder;
			}

			private Builder setPaneType(MePaneType aPaneType) {
				this.builder.paneType = aPaneType;
				return this.builder;
			}

			private Builder setPaneName(MiKey name, MePaneType type) {
				this.builder.pane = McPaneName.create(name, type);
				return this.builder;
			}

			private Builder setPane(MiPaneName aPaneName) {
				this.builder.pane = aPaneName;
				return this.builder;
			}
		}

		private Builder() {}

		/**
		 * Fills a fresh Builder rather than this one, and the returned wrapper points to that
		 * fresh builder, so the receiver stays untouched. A null text throws NullPointerException
		 * at indexOf.
		 */
		private BuilderTypeLess parse(String text) {
			final Builder builder = new Builder();
			final int namespaceDelim = text.indexOf(':');
			final String namePart;
			// A colon at index 0 is not taken as a namespace separator, so ":Orders" is kept whole
			// as the name part.
			if (namespaceDelim > 0) {
				builder.setNamespace(text.substring(0, namespaceDelim));
				namePart = text.substring(namespaceDelim + 1);
			} else {
				namePart = text;
			}
			int delim = namePart.indexOf('/');
			// '/' is checked before '@', so "Detail@Orders" gives pane Detail and container
			// Orders, while "Orders/Detail@X" gives container Orders and pane "Detail@X".
			if (delim > 0) {
				// container/pane
				builder.setContainerName(namePart.substring(0, delim));
				builder.setPaneName(namePart.substring(delim + 1));
			} else {
				delim = namePart.indexOf('@');
				if (delim > 0) {
					// pane@container
					builder.setPaneName(namePart.substring(0, delim));
					builder.setContainerName(namePart.substring(delim + 1));
				} else {
					builder.setContainerName(namePart);
				}
			}
			return new BuilderTypeLess(builder);
		}

		private MiContainerPaneName build() {

			// A defined pane object wins; otherwise one is made from paneName and paneType, and
			// McPaneName.create falls back to the type's own pane name when paneName is undefined.
			final MiPaneName lPane = pane.isDefined() ? pane : McPaneName.create(paneName, paneType);

			// A container object from setContainer is used as given; otherwise the namespace and
			// name keys go through McContainerName.create, which normalises the namespace but
			// never sets the popup flag.
			if (container.isDefined()) {
				return new McContainerPaneName(container, lPane);
			} else {
				return new McContainerPaneName(namespace, containerName, lPane);
			}
		}

		private Builder setNamespace(String newNamespace) {
			return setNamespace(McKey.key(newNamespace));
		}

		private Builder setNamespace(MiKey newNamespace) {
			// These asserts keep the two container sources exclusive; they are only checked when
			// the JVM runs with assertions enabled.
			assert !container.isDefined() : "name-by key and name-by-object cannot be fefined at the same time";

			namespace = newNamespace;
			return this;
		}

		private Builder setContainer(MiContainerName newContainer) {
			assert namespace.isUndefined() && containerName.isUndefined() :
					"name-by key and name-by-object cannot be fefined at the same time";

			container = newContainer;
			return this;
		}

		private Builder setContainerName(String newName) {
			return setContainerName(McKey.key(newName));
		}

		private Builder setContainerName(MiKey newName) {
			assert !container.isDefined() : "name-by key and name-by-object cannot be fefined at the same time";

			containerName = newName;
			return this;
		}

		private Builder setPaneName(String newPaneName) {
			return setPaneName(McKey.key(newPaneName));
		}

		private Builder setPaneName(MiKey newPaneName) {
			return setPaneName(newPaneName, paneType);
		}

		/**
		 * An undefined name is ignored and leaves both the previous name and type in place;
		 * setPaneName(MiKey) passes the current type, which is CARD unless changed.
		 */
		private Builder setPaneName(MiKey newPaneName, MePaneType newPaneType) {
			if (newPaneName.isDefined()) {
				paneName = newPaneName;
				paneType = newPaneType;
			}
			return this;
		}

		/**
		 * Undefined panes are ignored here, unlike BuilderTypeLess.setPane, which stores whatever
		 * it gets.
		 */
		private Builder setPane(MiPaneName newPane) {
			if (newPane.isDefined()) {
				pane = newPane;
			}
			return this;
		}

		/**
		 * Sets a full pane object from the type rather than the paneType field, so when that pane
		 * is defined build uses it over any pane name.
		 */
		private Builder setPaneType(MePaneType newPaneType) {
			return setPane(newPaneType.getPaneName());
		}
	}

	public static MiContainerPaneName create(MiContainerName container, MiPaneName pane) {
		return new Builder().setContainer(container).setPane(pane).build();
	}

	public static MiContainerPaneName create(MiContainerFractionName container, MiPaneName pane) {
		// The fraction name is turned into a full container name first, so the result has isPopup
		// false.
		return new Builder().setContainer(McContainerName.create(container)).setPane(pane).build();
	}

	public static MiContainerPaneName create(MiContainerName container, MePaneType paneType) {
		return new Builder().setContainer(container).setPaneType(paneType).build();
	}

	@Override
	public boolean isDefined() {
		if (paneName.isDefined() && containerName.isDefined()) {
			return true;
		}
		return false;
	}

	@Override
	public MiContainerName getContainerName() {
		return containerName;
	}

	@Override
	public MiPaneName getPaneName() {
		return paneName;
	}

	@Override
	public MiKey getFullName() {
		StringBuilder sb = new StringBuilder();
		sb.append(containerName.toString());
		if (paneName.isDefined()) {
			sb.append("/").append(paneName.asString());
		}
		return McKey.key(sb.toString());
	}

	@Override
	public MiKey getNamespace() {
		return containerName.getNamespace();
	}

	@Override
	public MePaneType getPaneType() {
		return paneName.getPaneType();
	}

	@Override
	public boolean isPaneType(MePaneType type) {
		return paneName.isPaneType(type);
	}

	private Object writeReplace() {
		McContainerPaneNameProxy serializedValue = new McContainerPaneNameProxy(this);
		return serializedValue;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean equalsTS(MiContainerPaneName otherPaneId) {
		return equals(otherPaneId);
	}

	@Override
	public String asString() {
		return getFullName().asString();
	}

	@Override
	public String toString() {
		return asString() + "@" + paneName.getPaneType();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((containerName == null) ? 0 : containerName.hashCode());
		result = prime * result + ((paneName == null) ? 0 : paneName.hashCode());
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
		McContainerPaneName other = (McContainerPaneName)obj;
		// Containers are compared with equalsTS and panes through isLike, which for McPaneName
		// compares this pane with the other object's pane; hashCode combines the same two parts.
		if (getContainerName().equalsTS(other.getContainerName()) && getPaneName().isLike(other)) {
			return true;
		}
		return false;
	}

	@Override
	public MiContainerFractionName getContainerFractionName() {
		// The fraction name is a fresh copy holding namespace and name only.
		return McContainerName.createContainerFractionName(getContainerName());
	}

	/*
	 * Proxy for serialization
	 */

	private static final class McContainerPaneNameProxy implements Serializable {

		/**
		 * Stores the component objects themselves, so each is written by its own serialization,
		 * such as the proxies of McContainerName and McPaneName.
		 */
		private final MiContainerName containerName;
		private final MiPaneName paneName;

		/** Creates the serializable proxy-class instance */
		private McContainerPaneNameProxy(McContainerPaneName containerPaneName) {
			this.containerName = containerPaneName.getContainerName();
			this.paneName = containerPaneName.getPaneName();
		}

		/** Returns the deserialized instance of the true domain-class */
		private Object readResolve() {
			// Going through the constructor reapplies the undefined-pane substitution.
			McContainerPaneName valueDeserialized = new McContainerPaneName(this.containerName, this.paneName);
			return valueDeserialized;
		}
	}
}
