/*
 * Names a pane by a key and an optional pane type, with ready instances for the FILTER, CARD and
 * TABLE types. A pane counts as defined only when its type is present, and an absent type reads as
 * CARD in getPaneType and isPaneType. Serialization stores the name and the type's name as strings
 * and rebuilds the object in the proxy's readResolve.
 */
package com.zalralix.api.utils.container;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public final class McPaneName implements MiPaneName {

	private static final long serialVersionUID = 1L;

	public static final MiPaneName FILTER = create(MePaneType.FILTER);
	public static final MiPaneName CARD = create(MePaneType.CARD);
	public static final MiPaneName TABLE = create(MePaneType.TABLE);

	private static final String UNDEFINED_STR = "Undefined";
	/**
	 * Must stay above UNDEFINED: static fields initialise in textual order, so UNDEFINED would
	 * otherwise be built with a null key.
	 */
	private static final MiKey UNDEFINED_KEY = McKey.undefined();

	private static final McPaneName UNDEFINED = new McPaneName(UNDEFINED_KEY, MePaneType.undefined());

	private final MiKey paneName;
	private final MiOpt<MePaneType> type;

	private McPaneName(MiKey name, MiOpt<MePaneType> type) {
		this.paneName = name;
		this.type = type;
	}

	public static MiPaneName create(MePaneType type) {
		return new McPaneName(type.getPaneName().asKey(), McOpt.opt(type));
	}

	/**
	 * An undefined name falls back to the type's own pane name, so create with an undefined key
	 * and TABLE gives the same name and type as the TABLE constant.
	 */
	public static MiPaneName create(MiKey name, MePaneType type) {
		if (!name.isDefined()) {
			return create(type);
		} else {
			return new McPaneName(name, McOpt.opt(type));
		}
	}

	public static MiPaneName undefined() {
		return UNDEFINED;
	}

	@Override
	public boolean isDefined() {
		// Depends on the type only; a pane with a name but no type is undefined.
		return type.isDefined();
	}

	@Override
	public MiKey asKey() {
		return paneName;
	}

	@Override
	public MePaneType getPaneType() {
		return type.isDefined() ? type.get() : MePaneType.CARD;
	}

	@Override
	public String asString() {
		return paneName.asString();
	}

	@Override
	public String toString() {
		return asString() + "@" + (type.isDefined() ? type.get().asString() : UNDEFINED_STR);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((paneName == null) ? 0 : paneName.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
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
		McPaneName other = (McPaneName)obj;
		if (paneName == null) {
			if (other.paneName != null) {
				return false;
			}
		} else if (!paneName.equalsTS(other.paneName)) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equalsTS(other.type)) {
			return false;
		}
		return true;
	}

	private Object writeReplace() {
		McPaneNameProxy serializedValue = new McPaneNameProxy(this);
		return serializedValue;
	}

	@Override
	public boolean isLike(MiContainerPaneName name) {
		// Compares this pane with the other container pane's pane, not with the container pane
		// itself.
		return equalsTS(name.getPaneName());
	}

	@Override
	public boolean equalsTS(MiPaneName name) {
		return equals(name);
	}

	@Override
	public boolean isPaneType(MePaneType aType) {
		// An absent type matches CARD and no other type, in line with getPaneType.
		if ((type.isDefined() && type.get() == aType) ||
				(type.isNone() && aType == MePaneType.CARD)) {
			return true;
		}
		return false;
	}

	/*
	 * Proxy for serialization
	 */
	private static final class McPaneNameProxy implements Serializable {

		private final String name;
		private final String type;

		/** Creates the serializable proxy-class instance */
		private McPaneNameProxy(McPaneName paneName) {
			this.name = paneName.asKey().asString();
			// getPaneType turns an absent type into CARD, so an untyped pane comes back from
			// deserialization typed CARD and therefore defined.
			this.type = paneName.getPaneType().name();
		}

		/** Returns the deserialized instance of the true domain-class */
		private Object readResolve() {
			McPaneName valueDeserialized = new McPaneName(McKey.key(this.name), McOpt.opt(MePaneType.valueOf(this.type)));
			return valueDeserialized;
		}
	}
}
