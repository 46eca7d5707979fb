/*
 * Defines the concrete callback kinds passed to a callback handler. Each is a small serializable
 * value object whose type parameter is the answer it expects: Void for plain notices, Boolean for
 * yes/no questions and a file list for file requests. Every kind dispatches itself through accept
 * to the single matching MiVisitor method, so handlers can switch on the kind without instanceof.
 * The base class carries a request context and an optional timeout shared by all kinds. The
 * visitor adapter lets a handler treat all kinds alike.
 */
package com.zalralix.api.callbacks;

import com.zalralix.api.McSerializableExceptions;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McFileSelector;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

public abstract class McCallbackMethod<T> implements MiCallbackMethod<T> {

	private static final long serialVersionUID = 2L;

	/**
	 * Routes every visitor method to the single anyCallback hook, so a subclass that needs uniform
	 * handling implements one method. It can still override individual kinds where they need
	 * different treatment.
	 */
	public abstract static class McCallbackVisitorAdapter implements MiVisitor {

		public abstract void anyCallback(MiCallbackMethod<?> callback) throws Exception;

		@Override
		public void notificationCallback(MiNotificationCallback notificationCallback) throws Exception {
			anyCallback(notificationCallback);
		}

		@Override
		public void warningCallback(MiWarningCallback warningCallback) throws Exception {
			anyCallback(warningCallback);
		}

		@Override
		public void errorCallback(MiErrorCallback errorCallback) throws Exception {
			anyCallback(errorCallback);
		}

		@Override
		public void entryInUseCallback(MiEntryInUseCallback entryInUseCallback) throws Exception {
			anyCallback(entryInUseCallback);
		}

		@Override
		public void fileCreatedCallback(MiFileCreatedCallback fileCreatedCallback) throws Exception {
			anyCallback(fileCreatedCallback);
		}

		@Override
		public void fileRequestedCallback(MiFileRequestedCallback fileRequestedCallback) throws Exception {
			anyCallback(fileRequestedCallback);
		}

		@Override
		public void showProgressCallback(MiShowProgressCallback showProgressCallback) throws Exception {
			anyCallback(showProgressCallback);
		}

		@Override
		public void updateProgressCallback(MiUpdateProgressCallback updateProgressCallback) throws Exception {
			anyCallback(updateProgressCallback);
		}

		@Override
		public void removeProgressCallback( MiRemoveProgressCallback removeProgressCallback) throws Exception {
			anyCallback(removeProgressCallback);
		}

		@Override
		public void setTestSystemMode(MiSetTestSystemModeCallback callback) throws Exception {
			anyCallback(callback);
		}
	}
	
	/**
	 * The field is never reassigned. setContext hands the new context to this object's own
	 * setContext instead of replacing it, so getContext keeps returning the same instance.
	 */
	private final MiRequestContext context = McRequestContext.empty();

	/**
	 * Stays none until setTimeout is called. Nothing here clears it back to none once it is set.
	 */
	private MiOpt<Integer> timeout = McOpt.none();

	@Override
	public MiRequestContext getContext() {
		return context;
	}

	@Override
	public void setContext(MiRequestContext newContext) {
		context.setContext(newContext);
	}

	@Override
	public MiOpt<Integer> getTimeout() {
		return timeout;
	}

	/**
	 * The int is boxed and wrapped, so a timeout of 0 is a defined value, not an absent one.
	 */
	@Override
	public void setTimeout(int timeout) {
		this.timeout = McOpt.<Integer>opt(timeout);
	}

	/**
	 * Common base for the kinds whose only payload is a message. toString yields the simple class
	 * name, a colon and the message, e.g. "McWarningCallback: " followed by the message's text.
	 */
	private static abstract class MessageCallback<T> extends McCallbackMethod<T> implements MiMessageCallback {
		private static final long serialVersionUID = 1L;
		private final MiMsg message;
		protected MessageCallback(MiMsg message) {
			this.message = message;
		}
		@Override
		public final MiMsg getMessage() {
			return message;
		}
		@Override
		public String toString() {
			return getClass().getSimpleName() + ": " + message;
		}
	}

	public static class McNotificationCallback extends MessageCallback<Void> implements MiNotificationCallback {
		private static final long serialVersionUID = 1L;
		public McNotificationCallback(MiMsg message) {
			super(message);
		}
		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.notificationCallback(this);
		}
	}

	public static class McWarningCallback extends MessageCallback<Boolean> implements MiWarningCallback {
		private static final long serialVersionUID = 1L;
		public McWarningCallback(MiMsg message) {
			super(message);
		}
		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.warningCallback(this);
		}
	}

	public static class McErrorCallback extends MessageCallback<Void> implements MiErrorCallback {
		private static final long serialVersionUID = 1L;
		private final MiOpt<Throwable> cause;
		private final boolean isFatal;
		/**
		 * The public constructors all end in the private one. A missing cause becomes none and a
		 * missing fatal flag becomes false, so only the three-argument form can mark an error
		 * fatal.
		 */
		public McErrorCallback(MiMsg message) {
			this(message, McOpt.<Throwable>none());
		}
		public McErrorCallback(MiMsg message, Throwable cause, boolean isFatal) {
			this(message, McOpt.opt(cause), isFatal);
		}
		public McErrorCallback(MiMsg message, Throwable cause) {
			this(message, McOpt.opt(cause));
		}
		public McErrorCallback(MiMsg message, MiOpt<Throwable> cause) {
			this(message, cause, false);
		}
		private McErrorCallback(MiMsg message, MiOpt<Throwable> cause, boolean isFatal) {
			super(message);
			this.cause = cause;
			this.isFatal = isFatal;
		}

		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.errorCallback(this);
		}

		@Override
		public MiOpt<Throwable> getCause() {
			return cause;
		}

		@Override
		public boolean isFatal() {
			return isFatal;
		}

		@Override
		public String toString() {
			// The "Caused by" line is appended only when a cause is present.
			StringBuffer sb = new StringBuffer();
			sb.append(super.toString());
			if (cause.isDefined()) {
				sb.append("\nCaused by: ").append(cause.get());
			}
			return sb.toString();
		}

		// On serialization, the cause is replaced by a serializable form
		private Object writeReplace() {
			if (cause.isDefined()) {
				McErrorCallback replacement = new McErrorCallback(getMessage(), McSerializableExceptions.castSafeException(cause.get()), isFatal);
				// The replacement is a new object, so context and timeout are copied by hand;
				// without these steps the serialized form would lose them. The timeout is copied
				// only when defined, because setTimeout takes a plain int. With no cause, the
				// object itself is serialized.
				replacement.setContext(getContext());
				if (getTimeout().isDefined()) {
					replacement.setTimeout(getTimeout().get());
				}
				return replacement;
			} else {
				return this;
			}
		}
	}

	public static class McEntryInUseCallback extends McCallbackMethod<Boolean> implements MiEntryInUseCallback {
		private static final long serialVersionUID = 1L;
		private final MiKey username;
		public McEntryInUseCallback(MiKey username) {
			this.username = username;
		}
		@Override
		public MiKey getUsername() {
			return username;
		}
		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.entryInUseCallback(this);
		}
	}

	public static class McFileCreatedCallback extends McCallbackMethod<Void> implements MiFileCreatedCallback {
		private static final long serialVersionUID = 1L;
		private final McFileResource fileResource;
		private final MeDocumentRetention outputFileRetention;
		
		public McFileCreatedCallback(McFileResource fileResource, MeDocumentRetention outputFileRetention) {
			this.fileResource = fileResource;
			this.outputFileRetention = outputFileRetention;
		}

		@Override
		public McFileResource getFileResource() {
			return fileResource;
		}
		
		@Override
		public MeDocumentRetention getDocumentRetention() {
			return outputFileRetention;
		}

		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.fileCreatedCallback(this);
		}
		
		@Override
		public String toString() {
			// Produces e.g. "McFileCreatedCallback (name, type, 1024 bytes)". It calls
			// fileResource directly, so a null resource makes toString throw NullPointerException.
			return String.format("%s (%s, %s, %d bytes)", getClass().getSimpleName(), fileResource.asFilename(false), fileResource.getContentType(), fileResource.getContentLength());
		}
	}

	public static class McFileRequestedCallback extends McCallbackMethod<MiList<McFileResource>> implements MiFileRequestedCallback {
		private static final long serialVersionUID = 1L;
		private final MiFileSelector fileSelector;
		public McFileRequestedCallback(MiFileSelector fileSelector) {
			this.fileSelector = fileSelector;
		}
		/**
		 * The no-argument form supplies a selector from McFileSelector.create(), so this
		 * constructor never leaves fileSelector null.
		 */
		public McFileRequestedCallback() {
			this.fileSelector = McFileSelector.create();
		}
		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.fileRequestedCallback(this);
		}
		@Override
		public MiFileSelector getFileSelector() {
			return fileSelector;
		}
		@Override
		public String toString() {
			return String.format("%s (%s, %s)", getClass().getSimpleName(), fileSelector.getFilename(), fileSelector.getContentType());
		}
	}

	public static class McShowProgressCallback extends McCallbackMethod<Void> implements MiShowProgressCallback {
		private static final long serialVersionUID = 1L;
		private final MiText description;
		public McShowProgressCallback(MiText description) {
			this.description = description;
		}
		@Override
		public MiText getDescription() {
			return description;
		}
		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.showProgressCallback(this);
		}
	}

	public static class McUpdateProgressCallback extends McCallbackMethod<Boolean> implements MiUpdateProgressCallback {
		private static final long serialVersionUID = 1L;
		/**
		 * Stored exactly as passed; this class enforces no range on it.
		 */
		private final double fraction;
		private final MiText description;
		public McUpdateProgressCallback(double fraction, MiText description) {
			this.fraction = fraction;
			this.description = description;
		}
		@Override
		public double getFraction() {
			return fraction;
		}
		@Override
		public MiText getDescription() {
			return description;
		}
		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.updateProgressCallback(this);
		}
	}

	public static class McRemoveProgressCallback extends McCallbackMethod<Void> implements MiRemoveProgressCallback {
		private static final long serialVersionUID = 1L;
		public McRemoveProgressCallback() {
		}
		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.removeProgressCallback(this);
		}
	}

	public static class McSetTestSystemMode extends McCallbackMethod<Void> implements MiSetTestSystemModeCallback {
		private static final long serialVersionUID = 1L;
		/**
		 * Kept as a plain String and wrapped with McText.text on each getExplanation call rather
		 * than stored as MiText.
		 */
		private final String explanation;

		public McSetTestSystemMode(String explanation) {
			this.explanation = explanation;
		}

		@Override
		public MiText getExplanation() {
			return McText.text(explanation);
		}

		@Override
		public void accept(MiVisitor visitor) throws Exception {
			visitor.setTestSystemMode(this);
		}
	}


}
