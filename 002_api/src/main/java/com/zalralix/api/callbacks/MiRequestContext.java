/*
 * Read and write access to where a request comes from: window, workspace with its request id,
 * pane, row and request type.
 */
package com.zalralix.api.callbacks;

import com.zalralix.api.pane.request.MeRequestType;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiOpt;

import java.io.Serializable;

public interface MiRequestContext extends Serializable {
  void setContext(MiRequestContext context);

  void setWindowId(MiIdentifier windowId);

  /**
   * The first argument is stored as the workspace id and the second as the workspace request id.
   */
  void setWorkspaceId(MiIdentifier workspacePaneId, MiIdentifier id);

  void setPaneId(MiIdentifier paneId);

  void setRowNumber(Integer rowNumber);

  void setRequestType(MeRequestType requestType);

  MiOpt<MiIdentifier> getWindowId();

  MiOpt<MiIdentifier> getWorkspaceId();

  MiOpt<MiIdentifier> getPaneId();

  MiOpt<Integer> getRowNumber();

  MeRequestType getRequestType();

  MiOpt<MiIdentifier> getWorkspaceRequestId();
}
