/*
 * Mutable holder of where a request comes from: window, workspace, workspace request, pane, row
 * number and request type. Every value except the type is read back as an optional. Setters for
 * outer scopes clear inner values they already held: a new window drops the workspace, the
 * workspace request and the pane, and a new workspace drops the pane.
 */
package com.zalralix.api.callbacks;

import com.zalralix.api.pane.request.MeRequestType;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiOpt;

public class McRequestContext implements MiRequestContext {

  private static final long serialVersionUID = 1L;

  private MiIdentifier windowId;
  private MiIdentifier workspaceId;
  private MiIdentifier wsRequestId;
  private MiIdentifier paneId;
  private Integer rowNumber;
  private MeRequestType type;

  /**
   * Each call returns a new instance with every field null, so all optionals are empty and
   * getRequestType returns null.
   */
  public static McRequestContext empty() {
    return new McRequestContext();
  }

  @Override
  public MiOpt<MiIdentifier> getWindowId() {
    return McOpt.opt(windowId);
  }

  @Override
  public MiOpt<MiIdentifier> getWorkspaceId() {
    return McOpt.opt(workspaceId);
  }

  @Override
  public MiOpt<MiIdentifier> getWorkspaceRequestId() {
    return McOpt.opt(wsRequestId);
  }

  @Override
  public MiOpt<MiIdentifier> getPaneId() {
    return McOpt.opt(paneId);
  }

  @Override
  public MiOpt<Integer> getRowNumber() {
    return McOpt.opt(rowNumber);
  }

  @Override
  public MeRequestType getRequestType() {
    return type;
  }

  @Override
  public void setContext(MiRequestContext context) {
    // Copies the four identifiers and the row number, overwriting with null where the source is
    // empty; the request type is not copied and keeps its own value.
    windowId = context.getWindowId().getElse(null);
    workspaceId = context.getWorkspaceId().getElse(null);
    wsRequestId = context.getWorkspaceRequestId().getElse(null);
    paneId = context.getPaneId().getElse(null);
    rowNumber = context.getRowNumber().getElse(null);
  }

  @Override
  public void setWindowId(final MiIdentifier windowId) {
    // Inner values are cleared only if a window was already set. Example: setPaneId(p) followed by
    // a first setWindowId(w) keeps p, but a second setWindowId drops it.
    if (this.windowId != null) {
      workspaceId = null;
      wsRequestId = null;
      paneId = null;
    }
    this.windowId = windowId;
  }

  @Override
  public void setWorkspaceId(final MiIdentifier workspacePaneId, final MiIdentifier id) {
    // The pane is cleared only when a workspace was already set; the workspace request id is
    // replaced on every call.
    if (workspaceId != null) {
      paneId = null;
    }

    workspaceId = workspacePaneId;
    wsRequestId = id;
  }

  @Override
  public void setPaneId(final MiIdentifier paneId) {
    this.paneId = paneId;
  }

  @Override
  public void setRowNumber(final Integer rowNumber) {
    this.rowNumber = rowNumber;
  }

  @Override
  public void setRequestType(final MeRequestType requestType) {
    this.type = requestType;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    // The workspace request id is not included in this text.
    builder.append("WindowId: ").append(windowId) //
        .append(", WorkspaceId: ").append(workspaceId) //
        .append(", PaneId: ").append(paneId) //
        .append(", Type: ").append(type) //
        .append(", RowNo: ").append(rowNumber);
    return builder.toString();
  }

}
