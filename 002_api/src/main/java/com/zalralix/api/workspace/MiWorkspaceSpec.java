/*
 * Serializable set of file resources keyed by workspace name, each also available as a JAXB
 * XWorkspaceBase, plus the primary workspace name.
 */
package com.zalralix.api.workspace;

import com.zalralix.util.McFileResource;
import com.zalralix.util.MiKey;

import java.io.Serializable;
import java.util.Map;

import jaxb.mwsl.structure.XWorkspaceBase;

public interface MiWorkspaceSpec extends Serializable {
	Iterable<Map.Entry<MiKey,McFileResource>> getAll();
	McFileResource get(MiKey wsName);
	XWorkspaceBase getX(MiKey wsName);
	MiKey getPrimaryWorkspaceName();
}
