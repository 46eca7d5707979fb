/*
 * Hands out names for workspace roots, panes and clumps. Each helper counts requests per base
 * name: the first request returns the name unchanged, and later ones get a "#n" suffix. A static
 * counter, shared by every instance, numbers global names. Root and pane names combine a nickname,
 * a given name that falls back to the nickname, and a unique name derived from the given name.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import jaxb.mwsl.structure.XComponentBase;
import jaxb.mwsl.structure.XPaneBase;
import jaxb.mwsl.structure.XeComponentType;
import jaxb.mwsl.structure.XiClump;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McWorkspaceParserNameHelper {
	private static final Logger logger = LoggerFactory.getLogger(McWorkspaceParserNameHelper.class);

	/**
	 * Shared by all instances and never reset here; each getGlobalUniqueName call consumes one
	 * value.
	 */
	private static Integer globalCount = 1;

	/**
	 * Counts how often each base name has been requested on this helper.
	 */
	private final MiMap<MiKey, Integer> uniqueNamesMap = McTypeSafe.createHashMap();
	@SuppressWarnings("unused")
	private final MiMap<MiWorkspacePaneName, Integer> uniquePaneNamesMap = McTypeSafe.createHashMap();

	McWorkspaceParserNameHelper() {
	}

	private static MiKey getUniqueName(MiKey name, Integer val) {
		return name.concat("#" + val.toString());
	}

	/**
	 * The first call returns name#1 and the next returns name#2, whatever name is passed.
	 */
	public static MiKey getGlobalUniqueName(MiKey name) {
		Integer globalCount = McWorkspaceParserNameHelper.globalCount;
		McWorkspaceParserNameHelper.globalCount++;
		return getUniqueName(name, globalCount);
	}

	/**
	 * The first request for Table returns Table and stores 1. The second stores 2 and returns
	 * Table#2.
	 */
	private MiKey getUniqueName(MiKey name) {
		if (uniqueNamesMap.containsKeyTS(name)) {
			Integer val = uniqueNamesMap.getTS(name) + 1;
			uniqueNamesMap.put(name, val);
			return getUniqueName(name, val);
		}
		uniqueNamesMap.put(name, 1);
		return name;
	}

	@SuppressWarnings("unused")
	private void checkUniqueness(MiWorkspacePaneName workspacePaneName) {
		final MiKey uniqueName = workspacePaneName.getName();
		if (uniqueNamesMap.containsKeyTS(uniqueName)) {
			int lastIndex = uniqueNamesMap.getTS(uniqueName);
			uniqueNamesMap.put(uniqueName, lastIndex + 1);

			if (logger.isWarnEnabled()) {
				logger.warn("The workspace pane name '{}' is not unique. Please use the name-attribute in the workspace specification to resolve this ambiguity.", uniqueName);
			}
		} else {
			uniqueNamesMap.put(uniqueName, 1);
		}
	}

	public MiKey getClumpName(XiClump xClump) {
		MiKey nonUniqueClumpName = getNonUniqueClumpName(xClump);
		return getUniqueName(nonUniqueClumpName);
	}

	private MiKey getNonUniqueClumpName(XiClump xClump) {
		MiKey clumpName = McKey.key(xClump.getName());
		// When the name key is undefined, the clump type's value is used instead, so the second
		// unnamed clump of a type becomes type#2.
		if (clumpName.isDefined()) {
			return clumpName;
		} else {
			return McKey.key(xClump.getType().value());
		}
	}

	public static MiKey getNickName(MiWorkspaceSemantics.MiRootAttributes rootAttributes) {
		return rootAttributes.getRefName();
	}

	public static <COMP extends MiComponentBase, CON extends MiConnectionBase> MiKey getSourceName(MiOpt<COMP> parentComponent, MiOpt<CON> connection, XPaneBase xComponent) {
		MiKey sourceName = getSourceName(xComponent);
		// The sources must agree only when the pane has its own source and a parent, and the
		// connection has a 'with' binding. Otherwise a differing source is accepted.
		if (sourceName.isDefined() && parentComponent.isDefined() && connection.isDefined() && connection.get().isWithBinding()) {
			MiKey parentSource = parentComponent.get().getSourceName();
			boolean ok = sourceName.equalsTS(parentSource);
			if (!ok) {
				throw McError.create("A pane (source='" + sourceName.asString() + "') " +
						"in a sub-workspace embedded by 'with'-connection should have same source-attr as the parent-pane (source='" +
						parentSource.asString() + "')");
			}
		}
		// A pane without its own source inherits the parent component's source name.
		if (!sourceName.isDefined() && parentComponent.isDefined()) {
			return getSourceName(parentComponent.get());
		}
		return sourceName;
	}

	public static MiKey getSourceName(XPaneBase xComponent) {
		XeComponentType type = xComponent.getType();
		// Section panes use the type's value as their source and ignore any source attribute.
		if (type == XeComponentType.SECTION) {
			return McKey.key(type.value());
		} else {
			return McKey.key(xComponent.getSource());
		}
	}

	private static MiKey getSourceName(MiComponentBase component) {
		return component.getSourceName();
	}

	private static MiKey getGivenName(MiWorkspaceSemantics.MiRootAttributes rootAttributes, MiKey nickName) {
		MiKey givenName = rootAttributes.getName();
		if (givenName.isDefined()) {
			return givenName;
		} else {
			return nickName;
		}
	}

	private static MiKey getGivenName(XComponentBase paneComponent, MiKey nickName) {
		MiKey givenName = McKey.key(paneComponent.getName());
		if (givenName.isDefined()) {
			return givenName;
		} else {
			return nickName;
		}
	}

	@Override
	public String toString() {
		return "McWorkspacePaneNameHelper";
	}

	public MiWorkspacePaneName getWorkspaceRootName(MiWorkspaceSemantics.MiRootAttributes rootAttributes) {
		// For a top root without name attributes from McRootAttributes, the nickname and given
		// name are Workspace. The unique name is Workspace, then Workspace#2 on a second call to
		// the same helper.
		MiKey nickName = getNickName(rootAttributes);
		MiKey givenName = getGivenName(rootAttributes, nickName);
		MiKey uniqueName = getUniqueName(givenName);
		return McWorkspacePaneName.create(givenName, uniqueName, nickName);
	}

	public <COMP extends MiComponentBase, CON extends MiConnectionBase> MiWorkspacePaneName getWorkspacePaneName(MiOpt<COMP> parentComponent, MiOpt<CON> connection, XPaneBase xComponent) {
		// The nickname is the resolved source, which may come from the parent.
		MiKey nickName = getSourceName(parentComponent, connection, xComponent);
		MiKey givenName = getGivenName(xComponent, nickName);
		MiKey uniqueName = getUniqueName(givenName);
		return McWorkspacePaneName.create(givenName, uniqueName, nickName);
	}
}
