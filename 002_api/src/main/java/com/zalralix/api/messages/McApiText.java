/*
 * Supplies localized message texts for the API layer through one shared text handler. A static
 * initializer builds that handler once from the single enum constant and the message package name.
 * Every static accessor passes a fixed resource key to the handler's term method and returns the
 * resulting MiText; parameterized messages also pass a String array of arguments. The key strings,
 * not the method names, are what the handler resolves, so a key must match its resource entry
 * exactly, case included.
 */
package com.zalralix.api.messages;

import com.zalralix.util.McFileResource;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.text.McTextFactory;
import com.zalralix.util.text.MiTextFactory;
import com.zalralix.util.text.internal.MiPropertyText;

/**
 * Enum with one constant, which is handed to McTextFactory.property as the owner of the texts.
 */
public enum McApiText implements MiPropertyText {
	INSTANCE;

	/**
	 * Passed to McTextFactory.property together with INSTANCE; the handler built from the pair
	 * resolves every key used below.
	 */
	private static final String MESSAGE_PACKAGE_NAME = "com.zalralix.api.messages.src";
	/**
	 * Written once during class initialization and read by every accessor, so each accessor
	 * depends on the static block having completed.
	 */
	private static final MiTextFactory.MiLocalize textHandler;
	static {
		// Java creates enum constants before it runs later static initializers of the same class,
		// so INSTANCE is already constructed when it is passed here.
		textHandler = McTextFactory.property(INSTANCE, MESSAGE_PACKAGE_NAME);
	}

	public static MiText zalralixClientTitle() {
		return textHandler.term("ZalralixClientTitle");
	}

	public static MiText trueText() {
		return textHandler.term("TrueText");
	}

	public static MiText falseText() {
		return textHandler.term("FalseText");
	}

	public static MiText workspaceTitleNotDefined() {
		return textHandler.term("WorkspaceTitleNotDefined");
	}

	/**
	 * The key is RecalculateNotifications, without the Title suffix that the method name carries.
	 */
	public static MiText getRecalculateNotificationsTitle() {
		return textHandler.term("RecalculateNotifications");
	}

	public static MiText getRecalculateAllNotificationsTitle() {
		return textHandler.term("RecalculateAllNotifications");
	}

	public static MiText getMissingInstanceKeyOnTargetPane() {
		return textHandler.term("MissingInstanceKeyOnTargetPane");
	}

	/**
	 * The int becomes its decimal string because the handler takes only String arguments; for
	 * example, 3 becomes "3".
	 */
	public static MiText getOnlySupportUploadOfOneFile(int numFiles) {
		return textHandler.term("OnlySupportUploadOfOneFile", new String[] { String.valueOf(numFiles) });
	}

	/**
	 * Only the filename of the rejected resource is passed on, and a null rejectedFile throws
	 * NullPointerException here before the handler is reached.
	 */
	public static MiText getFileNotAccepted(McFileResource rejectedFile) {
		return textHandler.term("FileNotAccepted", new String[] { rejectedFile.asFilename() });
	}

	public static MiText recordNotFoundDialogText(String paneName) {
		return textHandler.term("RecordNotFoundDialogText", new String[] { paneName });
	}

	public static MiText recordInUseDialogText(String userName) {
		return textHandler.term("RecordInUseDialogText", new String[] { userName });
	}

	/**
	 * The key is RecordHasChanged, not the method name.
	 */
	public static MiText recordHasChangedDialogText() {
		return textHandler.term("RecordHasChanged");
	}

	public static MiText keyExistsDialogText(String dialogTitle) {
		return textHandler.term("KeyExists", new String[] { dialogTitle });
	}

	public static MiText accessDeniedText(String entityName) {
		return textHandler.term("AccessDenied", new String[] { entityName });
	}

	public static MiText resourceNotFound(String resource) {
		return textHandler.term("ResourceNotFound", new String[] { resource });
	}

	/**
	 * Passes the language key's string form; a null language fails on asString before any lookup.
	 */
	public static MiText missingDictionary(MiKey language) {
		return textHandler.term("MissingDictionary", new String[] { language.asString() });
	}

	public static MiText changePasswordText() {
		return textHandler.term("ChangePasswordText");
	}

	public static MiText twoFactorSetupText() {
		return textHandler.term("TwoFactorSetupText");
	}

	public static MiText twoFactorRequiredText(String username) {
		return textHandler.term("TwoFactorRequiredText", new String[] { username });
	}

	public static MiText twoFactorSetupInstructionsText() {
		return textHandler.term("TwoFactorSetupInstructionsText");
	}

	/**
	 * The key is EnterTwoFactorPasscodeText, without the "For" that appears in the method name.
	 */
	public static MiText enterTwoFactorPasscodeForText() {
		return textHandler.term("EnterTwoFactorPasscodeText");
	}

	public static MiText invalidTwoFactorPasscode() {
		return textHandler.term("InvalidTwoFactorPasscode");
	}

	public static MiText twoFactorAccountBlocked(int count) {
		return textHandler.term("TwoFactorAccountBlocked", new String[] { Integer.toString(count) });
	}

	/**
	 * The arguments are placed in parameter order, description first and value second.
	 */
	public static MiText invalidCouplingServiceSpecification(String optionDescription, String value) {
		return textHandler.term("InvalidCouplingServiceSpecification", new String[] { optionDescription, value });
	}

	public static MiText getLoginDialogTitle() {
		return textHandler.term("LoginDialogTitle");
	}

	public static MiText password() {
		return textHandler.term("Password");
	}

	public static MiText username() {
		return textHandler.term("Username");
	}

	public static MiText shortname() {
		return textHandler.term("ShortName");
	}

	public static MiText language() {
		return textHandler.term("Language");
	}

	/**
	 * Looked up under UserRole rather than under a key matching the method name.
	 */
	public static MiText rolename() {
		return textHandler.term("UserRole");
	}

	public static MiText loginBusinessObjectsDialogTitle() {
		return textHandler.term("LoginBusinessObjectsDialogTitle");
	}

	public static MiText loginBusinessObjectsAddressLabelText() {
		return textHandler.term("LoginBusinessObjectsAddressLabelText");
	}

	public static MiText loginBusinessObjectsPortLabelText() {
		return textHandler.term("LoginBusinessObjectsPortLabelText");
	}

	public static MiText loginBusinessObjectsAuthenticationMethodLabelText() {
		return textHandler.term("LoginBusinessObjectsAuthenticationMethodLabelText");
	}

	public static MiText recordNotShown() {
		return textHandler.term("RecordNotShown");
	}

	public static MiText errorsInRequest() {
		return textHandler.term("ErrorsInRequest");
	}

	public static MiText domainLogin() {
		return textHandler.term("DomainLogin");
	}

	public static MiText domainLoginFailed() {
		return textHandler.term("DomainLoginFailed");
	}

	public static MiText domain() {
		return textHandler.term("Domain");
	}

	public static MiText portNotAvailable(int port) {
		return textHandler.term("PortNotAvailable", new String[] { String.valueOf(port) });
	}

	public static MiText sentEmailOnAction(String recipients) {
		return textHandler.term("SentEmailOnAction", new String[] { recipients });
	}

	public static MiText noteDoesNotExist(String encodedNote) {
		return textHandler.term("NoteDoesNotExist", new String[] { encodedNote });
	}

	public static MiText emailOnActionNoRecordsMatch() {
		return textHandler.term("EmailOnActionNoRecordsMatch");
	}

	public static MiText emailOnActionSendFailed(String exMessage) {
		return textHandler.term("EmailOnActionSendFailed", new String[] { exMessage });
	}

	public static MiText mailAttributeMissing(String attributeName, String actionName) {
		return textHandler.term("MailAttributeMissing", new String[] { attributeName, actionName });
	}

	/**
	 * Shares the MailServerMissing key with the no-argument overload below, so one entry serves
	 * both calls, with and without an argument.
	 */
	public static MiText mailServerMissing(String actionName) {
		return textHandler.term("MailServerMissing", new String[] { actionName });
	}

	public static MiText mailServerMissing() {
		return textHandler.term("MailServerMissing");
	}

	public static MiText enterAccessTokenTitle() {
		return textHandler.term("EnterAccessTokenTitle");
	}

	public static MiText accessTokenMailTitle() {
		return textHandler.term("AccessTokenMailTitle");
	}

	public static MiText promptForAccessToken(String username) {
		return textHandler.term("PromptForAccessToken", new String[] { username });
	}

	public static MiText enterAccessToken() {
		return textHandler.term("EnterAccessToken");
	}

	public static MiText accessTokenFailed() {
		return textHandler.term("AccessTokenFailed");
	}

	public static MiText passwordResetSucceeded() {
		return textHandler.term("PasswordResetSucceeded");
	}

	/**
	 * The key is spelled CouldNotConnectTo. The array holds host and then scapParameters as
	 * decimal text; for example, ("srv", 8080) gives {"srv", "8080"}.
	 */
	public static MiText couldNoConnectTo(String host, int scapParameters) {
		return textHandler.term("CouldNotConnectTo", new String[] { host, Integer.toString(scapParameters) });
	}

	/**
	 * Argument order is fixed: the maximum comes first, then the actual size. For example, (1024,
	 * 2048) gives {"1024", "2048"}, and swapping the parameters at a call site swaps them in the
	 * array.
	 */
	public static MiText imageTooLarge(int maxSizeAllowed, int fileSize) {
		return textHandler.term("ImageTooLarge", new String[] { Integer.toString(maxSizeAllowed), Integer.toString(fileSize) });
	}

	public static MiText imageIsEmpty() {
		return textHandler.term("ImageIsEmpty");
	}

	public static MiText unrecognizedImageFormat() {
		return textHandler.term("UnrecognizedImageFormat");
	}

	public static MiText unsupportedImageFormat(String contentType) {
		return textHandler.term("UnsupportedImageFormat", new String[] { contentType });
	}

	public static MiText invalidImageResizeDimensions() {
		return textHandler.term("InvalidImageResizeDimensions");
	}

	/**
	 * Uses a lowercase key, unlike the others. McMsg.asContextString uses this and id() as labels
	 * in its bracketed suffix.
	 */
	public static MiText field() {
		return textHandler.term("field");
	}

	public static MiText id() {
		return textHandler.term("Id");
	}
}
