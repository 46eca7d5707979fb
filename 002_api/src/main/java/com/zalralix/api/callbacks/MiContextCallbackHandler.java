package com.zalralix.api.callbacks;

/*------------------------------------------------------------------*
 * This interface extends the 'MiCallbackHandler' interface with    *
 * the request context methods for setting pane/window id.          *
 *------------------------------------------------------------------*/

public interface MiContextCallbackHandler extends MiCallbackHandler, MiRequestContext {

}
