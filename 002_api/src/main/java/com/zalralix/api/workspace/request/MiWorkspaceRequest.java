/*
 * Serializable base for workspace requests, each with an id and a workspace name and dispatched to
 * a MiVisitor through accept.
 */
package com.zalralix.api.workspace.request;

import com.zalralix.api.common.request.MiRequest;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;

import java.io.Serializable;

public interface MiWorkspaceRequest extends Serializable, MiRequest {

	/**
	 * One visit overload per request subtype; E lets a visitor declare the checked exception
	 * accept rethrows.
	 */
	public static interface MiVisitor<E extends Exception> {
		void visit(MiWorkspaceSpecRequest wsSpecRequest) throws E;

		void visit(MiWorkspaceDataRequest wsDataRequest) throws E;

		void visit(MiWorkspacePaneSpecRequest wsPaneSpecRequest) throws E;

		void visit(MiWorkspaceMonitorLogRequest wsMonitorLogRequest) throws E;
	}

	MiIdentifier getId();

	MiKey getWorkspaceName();

	<E extends Exception> void accept(MiVisitor<E> visitor) throws E;
}
