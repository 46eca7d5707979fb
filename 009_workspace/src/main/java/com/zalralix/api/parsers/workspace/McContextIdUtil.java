/*
 * Builds context-id keys as strings. The key starts from the parent context, or for a non-root
 * with an undefined parent, from the workspace name without its default namespace followed by
 * "#workspace". A root type returns that start alone. A section adds "/", its given name and "#"
 * with the lowercased section type value, or yields an undefined key when the nickname equals the
 * given name. Any other type adds "/", the dialog source, an optional ":" plus given name, "#" and
 * its lowercased type value.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.MiKey;

import jaxb.mwsl.structure.XeComponentType;

public final class McContextIdUtil {
	private final static String WORKSPACE_TYPE = "workspace";

	private final static String PANE_TYPE_SEP = "#";
	private final static String ID_SEP = "/";
	private final static String NAME_SEP = ":";

	/**
	 * Example for a pane type, with parent context "p", dialog source "d", isNameUsed true and
	 * given name "g" differing from the nickname: the result is "p/d:g#" followed by the
	 * lowercased type value.
	 */
	public static MiKey createContextId(final MiKey workspaceName, final MiKey parentContextId, final XeComponentType type, final MiKey dialogSource, final boolean isNameUsed,
		final MiKey givenName, final MiKey nickName) {
		final StringBuilder builder = new StringBuilder();
		builder.append(getParentContext(workspaceName, parentContextId, type));
		if (isRoot(type)) {
			return McKey.key(builder.toString());
		} else if (isSection(type)) {
			return createSectionContextId(givenName, nickName, builder);
		}
		return createPaneContextId(type, dialogSource, isNameUsed, givenName, nickName, builder);
	}

	/**
	 * A root always takes the parent context id as it stands; the workspace name is used only for
	 * a non-root with an undefined parent.
	 */
	private static String getParentContext(final MiKey workspaceName, final MiKey parentContextId, final XeComponentType type) {
		if (isRoot(type)) {
			return parentContextId.asCanonical();
		} else {
			return parentContextId.isDefined() ? parentContextId.asCanonical()
				: McNamespace.stripDefaultNamespace(workspaceName).asCanonical() + PANE_TYPE_SEP + WORKSPACE_TYPE;
		}
	}

	private static boolean isRoot(final XeComponentType type) {
		if (XeComponentType.ROOT == type) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isSection(final XeComponentType type) {
		if (XeComponentType.SECTION == type) {
			return true;
		} else {
			return false;
		}
	}

	private static MiKey createSectionContextId(final MiKey givenName, final MiKey nickName, final StringBuilder builder) {
		if (isNameSpecified(givenName, nickName)) {
			final StringBuilder contextId = builder.append(ID_SEP).append(givenName.asCanonical()).append(PANE_TYPE_SEP).append(XeComponentType.SECTION.value().toLowerCase());
			return McKey.key(contextId.toString());
		}
		return McKey.undefined();
	}

	private static MiKey createPaneContextId(final XeComponentType type, final MiKey dialogSource, final boolean isNameUsed, final MiKey givenName, final MiKey nickName,
		final StringBuilder builder) {
		final StringBuilder contextId = builder.append(ID_SEP).append(dialogSource.asCanonical()).append(getName(isNameUsed, givenName, nickName)).append(PANE_TYPE_SEP)
			.append(type.value().toLowerCase());
		return McKey.key(contextId.toString());
	}

	/**
	 * Returns an empty segment unless the name is both requested and specified, leaving
	 * "/source#type".
	 */
	private static String getName(final boolean isNameUsed, final MiKey givenName, final MiKey nickName) {
		if (isNameUsed && isNameSpecified(givenName, nickName)) {
			return new StringBuilder(NAME_SEP).append(givenName.asCanonical()).toString();
		}
		return "";
	}

	/**
	 * A name counts as specified only when the nickname differs from the given name.
	 */
	private static boolean isNameSpecified(final MiKey givenName, final MiKey nickName) {
		return !nickName.equalsTS(givenName);
	}

}
