/*
 * Holds an immutable set of email settings (recipient, sender, subject and body) plus three flags
 * that choose on which task outcomes mail is sent. Instances come only from the nested McBuilder.
 * The builder takes the recipient and flags up front, lets sender, subject and body be chained in
 * afterwards, and turns the primitive flags into data values on build. NONE is a shared instance
 * with every flag off.
 */
package com.zalralix.api.tasks;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.toolkit.McBool;
import com.zalralix.api.data.toolkit.McStr;

public final class McEmailNotification {

	private final McStringDataValue emailTo;
	private final McStringDataValue emailFrom;
	private final McStringDataValue emailSubject;
	private final McStringDataValue emailBody;

	/**
	 * The outcome flags are kept as data values; build() wraps the builder's primitive booleans
	 * with McBool.val.
	 */
	private final McBooleanDataValue sendOnError;
	private final McBooleanDataValue sendOnIncomplete;
	private final McBooleanDataValue sendOnSuccess;

	/**
	 * Private, so every instance passes through McBuilder.build(), which supplies all seven
	 * values.
	 */
	private McEmailNotification(
			final McStringDataValue emailTo,
			final McStringDataValue emailFrom,
			final McStringDataValue emailSubject,
			final McStringDataValue emailBody,
			final McBooleanDataValue sendOnError,
			final McBooleanDataValue sendOnIncomplete,
			final McBooleanDataValue sendOnSuccess
			) {
		this.emailTo = emailTo;
		this.emailFrom = emailFrom;
		this.emailSubject = emailSubject;
		this.emailBody = emailBody;
		this.sendOnError = sendOnError;
		this.sendOnIncomplete = sendOnIncomplete;
		this.sendOnSuccess = sendOnSuccess;
	}

	/**
	 * Built with McStr.EMPTY as recipient and all three flags false, so isEmailOnComplete()
	 * returns false for it.
	 */
	public final static McEmailNotification NONE = builder(McStr.EMPTY, false, false, false).build();

	/**
	 * True when at least one of the three flags is set. For example, error-only settings (true,
	 * false, false) give true, while NONE gives false.
	 */
	public boolean isEmailOnComplete() {
		return sendOnError.booleanValue() || sendOnIncomplete.booleanValue() || sendOnSuccess.booleanValue();
	}

	public McBooleanDataValue getEmailOnError() {
		return sendOnError;
	}

	public McBooleanDataValue getEmailOnIncomplete() {
		return sendOnIncomplete;
	}

	public McBooleanDataValue getEmailOnSuccess() {
		return sendOnSuccess;
	}

	public McStringDataValue getEmailTo() {
		return emailTo;
	}

	public McStringDataValue getEmailFrom() {
		return emailFrom;
	}

	public McStringDataValue getEmailSubject() {
		return emailSubject;
	}

	public McStringDataValue getEmailBody() {
		return emailBody;
	}

	/**
	 * Recipient and flags are fixed here, because the builder holds them in final fields and
	 * offers no setter for them.
	 */
	public final static McBuilder builder(
			final McStringDataValue emailTo,
			final boolean onError,
			final boolean onIncomplete,
			final boolean onSuccess) {
		return new McBuilder(emailTo, onError, onIncomplete, onSuccess);
	}

	/**
	 * String variant: the address is converted with McStr.trunc and then handed to the data-value
	 * overload.
	 */
	public final static McBuilder builder(
			final String emailTo,
			final boolean onError,
			final boolean onIncomplete,
			final boolean onSuccess) {
		return builder(McStr.trunc(emailTo), onError, onIncomplete, onSuccess);
	}

	@Override
	public String toString() {
		// A flag's label is appended only when McBool.of reports it set. With error and success
		// set, the prefix reads "emailOn(Error Success ), ".
		final StringBuilder sb = new StringBuilder("McEmailNotification.McBuilder: ")
				.append("emailOn(").append(McBool.of(sendOnError) ? "Error " : "").append(McBool.of(sendOnIncomplete) ? "Incomplete " : "").append(McBool.of(sendOnSuccess) ? "Success " : "").append("), ")
				.append("To: '").append(emailTo.stringValue()).append("', ")
				.append("From: '").append(emailFrom.stringValue()).append("', ")
				.append("Subject: ").append(emailSubject.stringValue()).append("', ")
				.append("Body: '").append(emailBody.stringValue()).append("'");
		return sb.toString();
	}

	/**
	 * Class used to build the McEmailNotification class. The builder has default values for from, subject and body all set to an empty string.
	 */
	public final static class McBuilder {
		/**
		 * Only the recipient and flags are final. Sender, subject and body start as McStr.EMPTY in
		 * the constructor and are reassigned by the chained setters.
		 */
		private final McStringDataValue emailTo;
		private McStringDataValue emailFrom;

		private final boolean emailOnError;
		private final boolean emailOnIncomplete;
		private final boolean emailOnSuccess;

		private McStringDataValue emailSubject;
		private McStringDataValue emailBody;

		private McBuilder(final McStringDataValue emailTo,
			final boolean emailOnError,
			final boolean emailOnIncomplete,
			final boolean emailOnSuccess) {
			super();
			this.emailTo = emailTo;
			this.emailOnError = emailOnError;
			this.emailOnIncomplete = emailOnIncomplete;
			this.emailOnSuccess = emailOnSuccess;
			this.emailFrom = McStr.EMPTY;
			this.emailSubject = McStr.EMPTY;
			this.emailBody = McStr.EMPTY;
		}

		/**
		 * Each setter returns this so calls chain; calling the same setter twice keeps only the
		 * second value.
		 */
		public McBuilder from(final McStringDataValue from) {
			this.emailFrom = from;
			return this;
		}

		/**
		 * The String overloads of from, subject and body convert with McStr.trunc and delegate,
		 * matching the String overload of builder.
		 */
		public McBuilder from(final String from) {
			return from(McStr.trunc(from));
		}

		public McBuilder subject(final McStringDataValue subject) {
			this.emailSubject = subject;
			return this;
		}

		public McBuilder subject(final String subject) {
			return subject(McStr.trunc(subject));
		}

		public McBuilder body(final McStringDataValue body) {
			this.emailBody = body;
			return this;
		}

		public McBuilder body(final String body) {
			return body(McStr.trunc(body));
		}

		/**
		 * Creates a new instance on each call, so one builder can produce several notifications.
		 * Setter calls made after a build do not reach instances already built.
		 */
		public McEmailNotification build() {
			return new McEmailNotification(emailTo, emailFrom, emailSubject, emailBody, McBool.val(emailOnError), McBool.val(emailOnIncomplete), McBool.val(emailOnSuccess));
		}

		@Override
		public String toString() {
			// Same layout as the outer toString, but it reads the builder's raw booleans directly
			// instead of going through McBool.of.
			final StringBuilder sb = new StringBuilder("McEmailNotification.McBuilder: ").append("emailOn(")
					.append(emailOnError ? "Error " : "")
					.append(emailOnIncomplete ? "Incomplete " : "")
					.append(emailOnSuccess ? "Success " : "")
					.append("), ")
					.append("To: '").append(emailTo.stringValue()).append("', ")
					.append("From: '").append(emailFrom.stringValue()).append("', ")
					.append("Subject: ").append(emailSubject.stringValue()).append("', ")
					.append("Body: '").append(emailBody.stringValue()).append("'");
			return sb.toString();
		}

	}

}
