/*
 * Describes where a task's files are routed. It holds two output-file handlers, two output-email
 * handlers, two output document-archive handlers, one input-file handler and one input
 * document-archive handler, plus a flag permitting output documents that no handler takes.
 * Everything is assembled in McBuilder, either from defaults or from a copy of an existing
 * instance, and build() passes all nine values to the private constructor. Any slot the builder
 * leaves unset keeps its handler type's NONE placeholder, so the getters of a built instance
 * return an object, never null. The nested handler classes only hold final values set through
 * private constructors.
 */
package com.zalralix.api.tasks;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.util.McKey;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;

public final class McTaskCallbackHandling {

	/**
	 * False unless the builder's allowUnhandledOutputDocuments methods set it.
	 */
	private final boolean allowUnhandledOutputDocuments;

	/**
	 * Each numbered slot holds exactly one handler; assigning a slot again in the builder replaces
	 * the earlier handler.
	 */
	private final McOutputFileHandler outputFileHandler1;
	private final McOutputFileHandler outputFileHandler2;
	private final McInputFileHandler inputFileHandler1;

	private final McOutputEmailHandler outputEmailHandler1;
	private final McOutputEmailHandler outputEmailHandler2;

	private final McOutputDocumentArchiveHandler outputDocumentArchiveHandler1;
	private final McOutputDocumentArchiveHandler outputDocumentArchiveHandler2;
	private final McInputDocumentArchiveHandler inputDocumentArchiveHandler1;

	/**
	 * Mutable staging area whose slots all start as NONE placeholders, so build() with no setter
	 * calls gives a value matching NONE.
	 */
	public final static class McBuilder implements MiBuilder<McTaskCallbackHandling> {
		private McOutputFileHandler outputFileHandler1 = McOutputFileHandler.NONE;
		private McOutputFileHandler outputFileHandler2 = McOutputFileHandler.NONE;
		private McInputFileHandler inputFileHandler1 = McInputFileHandler.NONE;

		private McOutputEmailHandler outputEmailHandler1 = McOutputEmailHandler.NONE;
		private McOutputEmailHandler outputEmailHandler2 = McOutputEmailHandler.NONE;

		private McOutputDocumentArchiveHandler outputDocumentArchiveHandler1 = McOutputDocumentArchiveHandler.NONE;
		private McOutputDocumentArchiveHandler outputDocumentArchiveHandler2 = McOutputDocumentArchiveHandler.NONE;
		private McInputDocumentArchiveHandler inputDocumentArchiveHandler1 = McInputDocumentArchiveHandler.NONE;

		private boolean allowUnhandledOutputDocuments = false;

		/**
		 * Used by builder(); the field initialisers above already supply every default.
		 */
		private McBuilder() {
			// Empty by design. Start with defaults
		}

		/**
		 * Creates a builder from a previous McTaskCallbackHandling instance
		 */
		private McBuilder(final McTaskCallbackHandling callbackHandling) {
			// Copies all nine fields by reference. The handler objects have only final fields and
			// no setters, so later builder calls leave the source instance unchanged.
			this.outputFileHandler1 = callbackHandling.outputFileHandler1;
			this.outputFileHandler2 = callbackHandling.outputFileHandler2;
			this.inputFileHandler1 = callbackHandling.inputFileHandler1;
			this.outputEmailHandler1 = callbackHandling.outputEmailHandler1;
			this.outputEmailHandler2 = callbackHandling.outputEmailHandler2;
			this.outputDocumentArchiveHandler1 = callbackHandling.outputDocumentArchiveHandler1;
			this.outputDocumentArchiveHandler2 = callbackHandling.outputDocumentArchiveHandler2;
			this.inputDocumentArchiveHandler1 = callbackHandling.inputDocumentArchiveHandler1;
			this.allowUnhandledOutputDocuments = callbackHandling.allowUnhandledOutputDocuments;
		}

		/**
		 * Allow unhandled output documents
		 */
		public McBuilder allowUnhandledOutputDocuments() {
			return allowUnhandledOutputDocuments(true);
		}

		/**
		 * Sets whether unhandled output documents are allowed
		 */
		public McBuilder allowUnhandledOutputDocuments(final boolean allow) {
			// Passing false is the way to switch the flag off again on a builder copied from an
			// instance that allowed unhandled documents.
			this.allowUnhandledOutputDocuments = allow;
			return this;
		}

		/**
		 * Save all file output matching pattern to fileDirectoryReference
		 */
		public McBuilder outputFileHandler1(final String acceptFilePattern, final MiKey fileDirectoryReference) {
			// The two-argument form stores an empty string as the handler's fileDirectory. The
			// three-argument form below stores relativeFilePath there instead.
			this.outputFileHandler1 = new McOutputFileHandler(acceptFilePattern, fileDirectoryReference, "");
			return this;
		}

		/**
		 * Save all file output matching pattern to fileDirectoryReference and relative path
		 */
		public McBuilder outputFileHandler1(final String acceptFilePattern, final MiKey fileDirectoryReference, final String relativeFilePath) {
			this.outputFileHandler1 = new McOutputFileHandler(acceptFilePattern, fileDirectoryReference, relativeFilePath);
			return this;
		}

		/**
		 * Save all file output matching pattern to fileDirectoryReference
		 */
		public McBuilder outputFileHandler2(final String acceptFilePattern, final MiKey fileDirectoryReference) {
			// Fills the second slot on its own, leaving outputFileHandler1 untouched; the same
			// two-form rule for fileDirectory applies.
			this.outputFileHandler2 = new McOutputFileHandler(acceptFilePattern, fileDirectoryReference, "");
			return this;
		}

		/**
		 * Save all file output matching pattern to fileDirectoryReference and relative path
		 */
		public McBuilder outputFileHandler2(final String acceptFilePattern, final MiKey fileDirectoryReference, final String relativeFilePath) {
			this.outputFileHandler2 = new McOutputFileHandler(acceptFilePattern, fileDirectoryReference, relativeFilePath);
			return this;
		}

		/**
		 * The archive number is stored as given. The String overload below wraps it with McStr.val
		 * first.
		 */
		public McBuilder outputDocumentArchiveHandler1(final String acceptFilePattern, final McStringDataValue documentArchiveNumber) {
			this.outputDocumentArchiveHandler1 = new McOutputDocumentArchiveHandler(acceptFilePattern, documentArchiveNumber);
			return this;
		}

		public McBuilder outputDocumentArchiveHandler1(final String acceptFilePattern, final String documentArchiveNumber) {
			return outputDocumentArchiveHandler1(acceptFilePattern, McStr.val(documentArchiveNumber));
		}

		/**
		 * Second archive slot, built the same way as the first and independent of it.
		 */
		public McBuilder outputDocumentArchiveHandler2(final String acceptFilePattern, final McStringDataValue documentArchiveNumber) {
			this.outputDocumentArchiveHandler2 = new McOutputDocumentArchiveHandler(acceptFilePattern, documentArchiveNumber);
			return this;
		}

		public McBuilder outputDocumentArchiveHandler2(final String acceptFilePattern, final String documentArchiveNumber) {
			return outputDocumentArchiveHandler2(acceptFilePattern, McStr.val(documentArchiveNumber));
		}

		/**
		 * Stores the patterns and directory reference with an empty fileDirectory. The
		 * four-argument form below takes relativeFilePath in that place.
		 */
		public McBuilder inputFileHandler1(final String inputFilePattern, final MiKey inputFileDirectoryReference, final String acceptOutputFilePattern) {
			this.inputFileHandler1 = new McInputFileHandler(inputFilePattern, inputFileDirectoryReference, "", acceptOutputFilePattern);
			return this;
		}

		public McBuilder inputFileHandler1(final String inputFilePattern, final MiKey inputFileDirectoryReference, final String relativeFilePath, final String acceptOutputFilePattern) {
			this.inputFileHandler1 = new McInputFileHandler(inputFilePattern, inputFileDirectoryReference, relativeFilePath, acceptOutputFilePattern);
			return this;
		}

		public McBuilder inputDocumentArchiveHandler1(final String inputFilePattern, final McStringDataValue documentArchiveNumber, final String acceptOutputFilePattern) {
			this.inputDocumentArchiveHandler1 = new McInputDocumentArchiveHandler(inputFilePattern, documentArchiveNumber, acceptOutputFilePattern);
			return this;
		}

		/**
		 * Builds the handler directly instead of delegating, but the result matches passing
		 * McStr.val(documentArchiveNumber) to the data-value overload.
		 */
		public McBuilder inputDocumentArchiveHandler1(final String inputFilePattern, final String documentArchiveNumber, final String acceptOutputFilePattern) {
			this.inputDocumentArchiveHandler1 = new McInputDocumentArchiveHandler(inputFilePattern, McStr.val(documentArchiveNumber), acceptOutputFilePattern);
			return this;
		}

		/**
		 * Addresses here are plain Strings stored without conversion, unlike McEmailNotification,
		 * which holds data values.
		 */
		public McBuilder outputEmailHandler1(final String acceptFilePattern, final String emailTo, final String emailFrom) {
			this.outputEmailHandler1 = new McOutputEmailHandler(acceptFilePattern, emailTo, emailFrom);
			return this;
		}

		public McBuilder outputEmailHandler2(final String acceptFilePattern, final String emailTo, final String emailFrom) {
			this.outputEmailHandler2 = new McOutputEmailHandler(acceptFilePattern, emailTo, emailFrom);
			return this;
		}

		@Override
		public McTaskCallbackHandling build() {
			return new McTaskCallbackHandling(
					allowUnhandledOutputDocuments,
					outputFileHandler1, outputFileHandler2, inputFileHandler1,
					outputEmailHandler1, outputEmailHandler2,
					outputDocumentArchiveHandler1, outputDocumentArchiveHandler2, inputDocumentArchiveHandler1
					);
		}
	}

	/*****
	 * Constructor is private. Use McBuilder.
	 */
	private McTaskCallbackHandling(
			final boolean allowUnhandledOutputDocuments,
			final McOutputFileHandler outputFileHandler1,
			final McOutputFileHandler outputFileHandler2,
			final McInputFileHandler inputFileHandler1,
			final McOutputEmailHandler outputEmailHandler1,
			final McOutputEmailHandler outputEmailHandler2,
			final McOutputDocumentArchiveHandler outputDocumentArchiveHandler1,
			final McOutputDocumentArchiveHandler outputDocumentArchiveHandler2,
			final McInputDocumentArchiveHandler inputDocumentArchiveHandler1
			) {
		super();
		this.allowUnhandledOutputDocuments = allowUnhandledOutputDocuments;
		this.outputFileHandler1 = outputFileHandler1;
		this.outputFileHandler2 = outputFileHandler2;
		this.inputFileHandler1 = inputFileHandler1;
		this.outputEmailHandler1 = outputEmailHandler1;
		this.outputEmailHandler2 = outputEmailHandler2;
		this.outputDocumentArchiveHandler1 = outputDocumentArchiveHandler1;
		this.outputDocumentArchiveHandler2 = outputDocumentArchiveHandler2;
		this.inputDocumentArchiveHandler1 = inputDocumentArchiveHandler1;
	}

	public static McBuilder builder() {
		return new McBuilder();
	}

	/**
	 * Starts from a copy of defaultHandling, so callers can override a few slots of a shared
	 * configuration. A null argument throws NullPointerException in the copy constructor.
	 */
	public static McBuilder builder(final McTaskCallbackHandling defaultHandling) {
		return new McBuilder(defaultHandling);
	}

	/**
	 * Every slot holds its NONE placeholder and unhandled output documents are not allowed.
	 */
	public final static McTaskCallbackHandling NONE = builder().build();

	public boolean isUnhandledOutputDocumentsAllowed() {
		return allowUnhandledOutputDocuments;
	}

	public McOutputFileHandler getOutputFileHandler1() {
		return outputFileHandler1;
	}

	public McOutputEmailHandler getOutputEmailHandler2() {
		return outputEmailHandler2;
	}

	public McInputFileHandler getInputFileHandler1() {
		return inputFileHandler1;
	}

	public McOutputEmailHandler getOutputEmailHandler1() {
		return outputEmailHandler1;
	}

	public McOutputFileHandler getOutputFileHandler2() {
		return outputFileHandler2;
	}

	public McOutputDocumentArchiveHandler getOutputDocumentArchiveHandler1() {
		return outputDocumentArchiveHandler1;
	}

	public McOutputDocumentArchiveHandler getOutputDocumentArchiveHandler2() {
		return outputDocumentArchiveHandler2;
	}

	public McInputDocumentArchiveHandler getInputDocumentArchiveHandler1() {
		return inputDocumentArchiveHandler1;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Prints the two output-file handlers, the two output-email handlers and the input-file
		// handler, each through its own toString.
		sb.append("McTaskCallbackHandling:\n")
				.append("  Output File Handler 1: ").append(getOutputFileHandler1()).append("\n")
				.append("  Output File Handler 2: ").append(getOutputFileHandler2()).append("\n")
				.append("  Output Email Handler 1: ").append(getOutputEmailHandler1()).append("\n")
				.append("  Output Email Handler 2: ").append(getOutputEmailHandler2()).append("\n")
				.append("  Input File Handler: ").append(getInputFileHandler1()).append("\n");
		return sb.toString();
	}

	public final static class McOutputFileHandler {

		/**
		 * Placeholder held by unset builder slots, with an empty pattern and directory and
		 * McKey.undefined() as reference. It is private, so outside code meets it only through the
		 * getter of an unset slot.
		 */
		private final static McOutputFileHandler NONE = new McOutputFileHandler("", McKey.undefined(), "");

		private final String acceptFilePattern;
		private final MiKey fileDirReference;
		/**
		 * Receives the builder's relativeFilePath argument, or an empty string from the
		 * two-argument setters.
		 */
		private final String fileDirectory;

		private McOutputFileHandler(final String acceptFilePattern, final MiKey fileDirectoryReference, final String fileDirectory) {
			this.acceptFilePattern = acceptFilePattern;
			this.fileDirReference = fileDirectoryReference;
			this.fileDirectory = fileDirectory;
		}

		public String getAcceptFilePattern() {
			return acceptFilePattern;
		}

		public String getFileDirectory() {
			return fileDirectory;
		}

		public MiKey getFileDirReference() {
			return fileDirReference;
		}

		@Override
		public String toString() {
			// Calls asCanonical() on the reference, so a null reference passed to the builder
			// would throw here. NONE gets McKey.undefined() instead.
			final StringBuilder sb = new StringBuilder("Accept files: ").append(getAcceptFilePattern())
					.append(", File Path Ref: ").append(getFileDirReference().asCanonical())
					.append(", Directory: ").append(getFileDirectory());
			return sb.toString();
		}
	}

	public final static class McInputFileHandler {
		/**
		 * Placeholder for the input-file slot: the three strings are empty and the reference is
		 * McKey.undefined().
		 */
		private final static McInputFileHandler NONE = new McInputFileHandler("", McKey.undefined(), "", "");

		private final String inputFilePattern;
		private final MiKey fileDirectoryReference;
		private final String fileDirectory;
		private final String acceptOutputFilePattern;

		/**
		 * Private - use McBuilder to create this object
		 */
		private McInputFileHandler(final String inputFilePattern, final MiKey inputFileDirectoryReference, final String fileDirectory, final String acceptOutputFilePattern) {
			super();
			this.inputFilePattern = inputFilePattern;
			this.fileDirectoryReference = inputFileDirectoryReference;
			this.fileDirectory = fileDirectory;
			this.acceptOutputFilePattern = acceptOutputFilePattern;
		}

		public String getAcceptOutputFilePattern() {
			return acceptOutputFilePattern;
		}

		public MiKey getFileDirReference() {
			return fileDirectoryReference;
		}

		public String getFileDirectory() {
			return fileDirectory;
		}

		public String getInputFilePattern() {
			return inputFilePattern;
		}

		@Override
		public String toString() {
			// Prints the input pattern, fileDirectory and accept pattern but not the directory
			// reference, so no asCanonical() call is made.
			final StringBuilder sb = new StringBuilder("Input files: ").append(getInputFilePattern())
					.append(", Directory: ").append(getFileDirectory())
					.append(", Accept output files: ").append(getAcceptOutputFilePattern());
			return sb.toString();
		}
	}

	public final static class McOutputEmailHandler {

		/**
		 * One shared placeholder serves both email slots when neither is set.
		 */
		private final static McOutputEmailHandler NONE = new McOutputEmailHandler("", "", "");

		private final String acceptFilePattern;
		private final String emailTo;
		private final String emailFrom;

		private McOutputEmailHandler(final String acceptFilePattern, final String emailTo, final String emailFrom) {
			this.acceptFilePattern = acceptFilePattern;
			this.emailTo = emailTo;
			this.emailFrom = emailFrom;
		}

		public String getAcceptFilePattern() {
			return acceptFilePattern;
		}

		public String getEmailFrom() {
			return emailFrom;
		}

		public String getEmailTo() {
			return emailTo;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Accept files: ").append(getAcceptFilePattern())
					.append(", To: ").append(getEmailTo())
					.append(", From: ").append(getEmailFrom());
			return sb.toString();
		}
	}

	public final static class McOutputDocumentArchiveHandler {

		/**
		 * Placeholder for both output archive slots, with an empty pattern and McStr.EMPTY as
		 * archive number.
		 */
		private final static McOutputDocumentArchiveHandler NONE = new McOutputDocumentArchiveHandler("", McStr.EMPTY);

		private final String acceptFilePattern;
		private final McStringDataValue docArchiveNumber;

		private McOutputDocumentArchiveHandler(final String acceptFilePattern, final McStringDataValue docArchiveNumber) {
			this.acceptFilePattern = acceptFilePattern;
			this.docArchiveNumber = docArchiveNumber;
		}

		public String getAcceptFilePattern() {
			return acceptFilePattern;
		}

		public McStringDataValue getDocumentArchiveNumber() {
			return docArchiveNumber;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Accept files: ").append(getAcceptFilePattern())
					.append(", Doc. Arch. No.: ").append(getDocumentArchiveNumber().stringValue());
			return sb.toString();
		}
	}

	public final static class McInputDocumentArchiveHandler {
		/**
		 * Placeholder for the single input archive slot, with empty patterns and McStr.EMPTY as
		 * archive number.
		 */
		private final static McInputDocumentArchiveHandler NONE = new McInputDocumentArchiveHandler("", McStr.EMPTY, "");

		private final String inputFilePattern;
		private final McStringDataValue documentArchiveNumber;
		private final String acceptOutputFilePattern;

		/**
		 * Private - use McBuilder to create this object
		 */
		private McInputDocumentArchiveHandler(final String inputFilePattern, final McStringDataValue documentArchiveNumber, final String acceptOutputFilePattern) {
			super();
			this.inputFilePattern = inputFilePattern;
			this.documentArchiveNumber = documentArchiveNumber;
			this.acceptOutputFilePattern = acceptOutputFilePattern;
		}

		public String getAcceptOutputFilePattern() {
			return acceptOutputFilePattern;
		}

		public McStringDataValue getDocumentArchiveNumber() {
			return documentArchiveNumber;
		}

		public String getInputFilePattern() {
			return inputFilePattern;
		}

		@Override
		public String toString() {
			// Reads the archive number through stringValue(), the same way the output archive
			// handler does.
			final StringBuilder sb = new StringBuilder("Input files: ").append(getInputFilePattern())
					.append(", Doc. Arch. No: ").append(getDocumentArchiveNumber().stringValue())
					.append(", Accept output files: ").append(getAcceptOutputFilePattern());
			return sb.toString();
		}
	}
}
