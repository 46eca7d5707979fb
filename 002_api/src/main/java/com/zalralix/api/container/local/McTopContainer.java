/*
 * Routes the top-level events of a container run (data, notifications, warnings, errors, fatal
 * errors, documents shown, saved or loaded, and progress) to the callback handler of a wrapped
 * container handler, one callback object per event. Every callback passes through the static
 * handleCallback, which stamps it with a timeout taken from system properties before dispatching
 * it. Documents are renamed by nameDocument and checked by fileAccepted before any file callback
 * is sent. Progress is tied to transactions through McTransactionCallbackHandler: onStart
 * registers progress removal, onEnd ends the handler's transaction, and errors, fatal errors and
 * refused warnings end all transactions.
 */
package com.zalralix.api.container.local;

import com.zalralix.api.callbacks.McCallbackMethod;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.container.McAbstractContainerEvents;
import com.zalralix.api.container.McContainerSpec;
import com.zalralix.api.container.McContainerTransactionHandler;
import com.zalralix.api.container.McContainerValue;
import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiContainerTransactionHandler;
import com.zalralix.api.container.MiContainerValue;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.internal.McTransactionCallbackHandler;
import com.zalralix.api.container.launcher.McContainerAccess;
import com.zalralix.api.container.launcher.MiContainerFactory;
import com.zalralix.api.container.launcher.MiContainerProgresser;
import com.zalralix.api.container.launcher.MiContainerRunner;
import com.zalralix.api.container.launcher.exception.McApplicationFatalException;
import com.zalralix.api.container.launcher.exception.McProgressException;
import com.zalralix.api.container.launcher.internal.McContainerUtils;
import com.zalralix.api.container.launcher.internal.MiAnonymousContainer;
import com.zalralix.api.container.launcher.internal.MiContainerCall;
import com.zalralix.api.container.launcher.internal.MiContainerTopEvents;
import com.zalralix.api.container.launcher.local.McContainerHandler;
import com.zalralix.api.messages.McApiText;
import com.zalralix.api.messages.McMsg;
import com.zalralix.api.messages.McMsgIds;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.security.MiSecurityService;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.configuration.McServerPropertyHandler;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McFileUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles top level events in a container by sending them to callbacks, implementing {@link MiContainerTopEvents}.
 */
public final class McTopContainer extends McAbstractContainerEvents implements MiContainerTopEvents {

    /**
     * Plugin and extension identifiers under which createContainerHandler registers the handler
     * that backs the top container.
     */
    private final static MiPluginId TOP_PLUGIN_ID = McPluginId.create("TopContainerPseudoPlugin");
    private final static MiPluginId TOP_EXTENSION_ID = McPluginId.create("TopContainerPseudoExtension");
    /**
     * Keys of boolean or string run parameters that change how documents and messages are handled.
     * A missing key counts as false, or as an empty name for ENFORCE_DOCUMENT_NAME_PARAMETER.
     */
    private final static MiKey ENFORCE_DOCUMENT_SHOW_PARAMETER = McKey.key("EnforceDocumentShow");
    private final static MiKey ENFORCE_DOCUMENT_SAVE_PARAMETER = McKey.key("EnforceDocumentSave");
    private final static MiKey ENFORCE_DOCUMENT_NAME_PARAMETER = McKey.key("EnforceDocumentName");
    private final static MiKey SUPPRESS_NOTIFICATIONS = McKey.key("SuppressNotifications");
    private final static MiKey SUPPRESS_WARNINGS = McKey.key("SuppressWarnings");

    private static final Logger logger = LoggerFactory.getLogger(McTopContainer.class);

    /**
     * Handler passed to the superclass as well; its callback handler receives every callback this
     * class sends.
     */
    private final MiAnonymousContainer.MiHandler containerHandler;

    /**
     * Wraps the worker in an McContainerHandler named from a fraction of the worker's top
     * container name and the pseudo plugin ids, then casts it to the handler type the constructor
     * needs.
     */
    private static MiAnonymousContainer.MiHandler createContainerHandler(final MiAnonymousContainer.MiWorker aContainerHandler) {
        final MiContainerFactory.MiResources cbHandler = new McContainerHandler(McContainerName.createContainerFractionName(aContainerHandler.getTopContainerName()),
                TOP_EXTENSION_ID, TOP_PLUGIN_ID, aContainerHandler);
        return McContainerUtils.castToHandler(cbHandler);
    }

    /**
     * The only way to build an instance, because the constructor is private.
     */
    public static MiContainerTopEvents createTopContainer(final MiAnonymousContainer.MiWorker aContainerHandler) {
        return new McTopContainer(createContainerHandler(aContainerHandler));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("McTopContainer: ").append(super.toString());
        return sb.toString();
    }

    /**
     * Keeps its own reference to the handler so that callbacks and onStart and onEnd can reach its
     * callback handler.
     */
    private McTopContainer(final MiAnonymousContainer.MiHandler containerHandler) {
        super(containerHandler);
        this.containerHandler = containerHandler;
    }

    @Override
    public MiContainerSpec defineSpecTop(final MiContainerRunner.MiSpec containerRunner) {
        return McContainerSpec.undefined();
    }

    @Override
    public final MiContainerAccess defineAccessTop(final MiContainerRunner.MiAccess containerRunner) {
        return McContainerAccess.fullAccess();
    }

    /**
     * A new transaction handler is built around the given runner on each call.
     */
    @Override
    public MiContainerTransactionHandler defineTransactionTop(final MiContainerRunner.MiTransaction containerRunner) {
        return new McContainerTransactionHandler(containerRunner);
    }

    @Override
    public MiContainerValue onDataTop(final MiContainerRunner containerRunner) throws Exception {
        // The maintenance warning is raised only when all three conditions hold: the server is in
        // maintenance, user notification of maintenance is not disabled, and the current event
        // changes data. Otherwise an empty value is returned.
        if (McServerPropertyHandler.get().inMaintenance(false) && !McServerPropertyHandler.get().isUserMaintenanceNotificationDisabled()) {
            if (containerRunner.getEventId().isDataChangingEvent()) {
                containerRunner.call().warning(McContainerText.systemMaintenance());
            }
        }
        return McContainerValue.create();
    }

    @Override
    public void onNotification(final MiContainerRunner.MiNotification containerRunner, final MiMsg message) throws Exception {
        // With SUPPRESS_NOTIFICATIONS set, the message is dropped and no callback is sent.
        if (!containerRunner.getParameters().getBoolOrElse(SUPPRESS_NOTIFICATIONS, false)) {
            handleCallback(new McCallbackMethod.McNotificationCallback(message));
        }
    }

    @Override
    public boolean onWarningTop(final MiContainerRunner.MiWarning containerRunner, final MiMsg message) throws Exception {
        if (!containerRunner.getParameters().getBoolOrElse(SUPPRESS_WARNINGS, false)) {
            // A warning counts as refused only when the callback answers with an explicit false.
            // An empty answer or true lets the run go on, and the method returns false.
            final MiOpt<Boolean> result = handleCallback(new McCallbackMethod.McWarningCallback(message));
            final boolean errorResult = result.isDefined() && !result.get();
            // A refusal ends every open transaction before true is returned.
            if (errorResult) {
                endAll();
            }
            return errorResult;
        }
        return false;
    }

    @Override
    public void onErrorTop(final MiContainerRunner.MiError containerRunner, final MiMsg message) throws Exception {
        // The error is passed on first, then every transaction is ended, so the callback still
        // sees an open transaction.
        handleCallback(new McCallbackMethod.McErrorCallback(message));
        endAll();
    }

    @Override
    public void onFatalTop(final MiContainerRunner.MiFatal containerRunner, final MiMsg message, final boolean logStackTrace) throws Exception {
        // The fatal message is wrapped in an exception that carries the stack-trace flag, and sent
        // as an error callback with the extra true argument.
        final McApplicationFatalException exception = new McApplicationFatalException(message, logStackTrace);
        handleCallback(new McCallbackMethod.McErrorCallback(message, exception, true));
        endAll();
    }

    /**
     * Returns the file unchanged when no enforced name is given, since the parameter defaults to
     * an empty string. Otherwise it builds a copy whose name and extension come from the enforced
     * name, split by McFileUtil, and keeps the content type, origin, contents and action type of
     * the original.
     */
    private static McFileResource nameDocument(final McFileResource file, final MiParameters parameters) {
        final String enforcedDocumentName = parameters.getStrOrElse(ENFORCE_DOCUMENT_NAME_PARAMETER, "");
        if (!enforcedDocumentName.isEmpty()) {
            final MiKey mainFileName = McFileUtil.getFilenameWithoutExtension(McKey.key(enforcedDocumentName));
            final MiKey fileExtension = McFileUtil.getExtension(enforcedDocumentName);
            final McFileResource renamedFile = new McFileResource(mainFileName, fileExtension, file.getContentType(), file.getOriginDescriptor(), file.getContents());
            renamedFile.setActionType(file.getActionType());
            return renamedFile;
        }
        return file;
    }

    @Override
    public void onShow(final MiContainerRunner.MiShow containerRunner, final McFileResource document) throws Exception {
        // The renamed document is the one checked and sent. A refused document has already
        // produced an error in fileAccepted, so no callback follows.
        final McFileResource namedDocument = nameDocument(document, containerRunner.getParameters());
        if (fileAccepted(containerRunner, namedDocument)) {
            // ENFORCE_DOCUMENT_SAVE turns a show request into a save. onSave mirrors this with
            // ENFORCE_DOCUMENT_SHOW.
            if (containerRunner.getParameters().getBoolOrElse(ENFORCE_DOCUMENT_SAVE_PARAMETER, false)) {
                namedDocument.setActionType(McFileResource.MeActionType.SAVE);
            } else {
                namedDocument.setActionType(McFileResource.MeActionType.SHOW);
            }
            handleCallback(new McCallbackMethod.McFileCreatedCallback(namedDocument, containerRunner.getDocumentRetention()));
        }
    }

    @Override
    public void onSave(final MiContainerRunner.MiSave containerRunner, final McFileResource document) throws Exception {
        final McFileResource namedDocument = nameDocument(document, containerRunner.getParameters());
        if (fileAccepted(containerRunner, namedDocument)) {
            // ENFORCE_DOCUMENT_SHOW turns a save request into a show.
            if (containerRunner.getParameters().getBoolOrElse(ENFORCE_DOCUMENT_SHOW_PARAMETER, false)) {
                namedDocument.setActionType(McFileResource.MeActionType.SHOW);
            } else {
                namedDocument.setActionType(McFileResource.MeActionType.SAVE);
            }
            handleCallback(new McCallbackMethod.McFileCreatedCallback(namedDocument, containerRunner.getDocumentRetention()));
        }
    }

    @Override
    public MiList<McFileResource> onLoadTop(final MiContainerRunner.MiLoad containerRunner, final MiFileSelector fileSelector) throws Exception {
        // Asks the client for files that match the selector. An empty callback result leads to an
        // empty list.
        final McCallbackMethod.McFileRequestedCallback requestedFile = new McCallbackMethod.McFileRequestedCallback(fileSelector);
        final MiOpt<MiList<McFileResource>> callback = handleCallback(requestedFile);
        if (callback.isDefined()) {
            boolean accepted = true;
            final MiList<McFileResource> fileResources = callback.get();
            // Checking stops at the first refused file, which raises one error. Then the whole
            // selection is dropped and an empty list is returned, never a partial one.
            for (final McFileResource fileResource : fileResources) {
                if (!fileAccepted(containerRunner, fileResource)) {
                    accepted = false;
                    break;
                }
            }
            if (accepted) {
                return fileResources;
            }
        }
        return McTypeSafe.emptyList();
    }

    @Override
    public void onStart(final MiContainerRunner.MiStart containerRunner, final MiText description) throws Exception {
        // Registers progress removal for this callback handler with McTransactionCallbackHandler
        // before the progress display is requested.
        final MiCallbackHandler callbackHandler = containerHandler.getCallbackHandler();
        McTransactionCallbackHandler.add(callbackHandler, McTopContainer::callbackHandlerRemoveProgress);
        handleCallback(new McCallbackMethod.McShowProgressCallback(description));
    }

    @Override
    public void onStep(final MiContainerRunner.MiStep containerRunner, final MiContainerProgresser.MiProperties properties) throws McProgressException, Exception {
        // Sends the decimal position and message. An explicit false answer aborts the step by
        // throwing McProgressException with the message text, while an empty answer or true
        // continues.
        final MiOpt<Boolean> result = handleCallback(new McCallbackMethod.McUpdateProgressCallback(properties.getDecimalPos(), properties.getMessage()));
        if (result.isDefined() && !result.get()) {
            throw new McProgressException(properties.getMessage().asString());
        }
    }

    @Override
    public void onEnd(final MiContainerRunner.MiEnd containerRunner) throws Exception {
        // Ends the transaction for this container's callback handler only. endAll ends all of
        // them.
        McTransactionCallbackHandler.end(containerHandler.getCallbackHandler());
    }

    private void endAll() throws Exception {
        McTransactionCallbackHandler.endAll();
    }

    /**
     * Static so that it fits the method reference registered in onStart; it sends the
     * remove-progress callback to whichever handler it is given.
     */
    static void callbackHandlerRemoveProgress(final MiCallbackHandler callbackHandler) throws Exception {
        handleCallback(callbackHandler, new McCallbackMethod.McRemoveProgressCallback());
    }

    private <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> cb) throws Exception {
        return handleCallback(containerHandler.getCallbackHandler(), cb);
    }

    private static <T> MiOpt<T> handleCallback(final MiCallbackHandler callbackHandler, final MiCallbackMethod<T> cb) throws Exception {
        // Each callback gets the timeout set just before dispatch, so changes to the system
        // properties take effect on the next callback.
        cb.setTimeout(getTimeout());
        return callbackHandler.handleCallback(cb);
    }

    private static int getTimeout() {
        // The default values give 600 - 5 = 595. With SERVER_TIMEOUT set to 300 and no margin
        // property, the result is 295.
        final int serverTimeout = McSystemProperty.getInteger(McSystemProperty.SERVER_TIMEOUT).getElse(600);
        final int timeoutMargin = McSystemProperty.getInteger(McSystemProperty.TIMEOUT_MARGIN).getElse(5);
        return serverTimeout - timeoutMargin;
    }

    private boolean fileAccepted(final MiContainerCall containerRunner, final McFileResource fileResource) throws Exception {
        final MiOpt<MiSecurityService> securityServiceOpt = McContainerActivation.getSecurityService();
        // Without a security service every file is accepted. With one, its checkFile answer
        // decides.
        final boolean accepted = securityServiceOpt.map(s -> s.checkFile(fileResource)).getElse(true);
        if (!accepted) {
            // A refused file is reported as an error message with the FILE_NOT_ACCEPTED id through
            // the runner before false is returned.
            containerRunner.call().error(McMsg.msg(McApiText.getFileNotAccepted(fileResource), McOpt.opt(McMsgIds.FILE_NOT_ACCEPTED)));
        }
        return accepted;
    }
}
