/*
 * Mutable holder for everything a task builder collects: target container, pane and action, user
 * input, parameters, run-as identity, retry and duration limits, group id, and callback and email
 * behaviour. Every field starts with a non-null default: undefined names, empty collections, zero
 * counts or NONE. The setters for user input and both parameter sets store copies, and the other
 * setters store the reference they are given. The numeric getters turn zero or negative settings
 * into none, so zero means "not set". toString renders the settings as diagnostic text.
 */
package com.zalralix.api.tasks.internal;

import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.data.collection.McDataValues;
import com.zalralix.api.data.collection.McExprDataValues;
import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiExprDataInspector;
import com.zalralix.api.data.collection.MiExprDataValues;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.tasks.McEmailNotification;
import com.zalralix.api.tasks.McTaskCallbackHandling;
import com.zalralix.api.utils.container.McContainerName;
import com.zalralix.api.utils.container.McPaneName;
import com.zalralix.api.utils.container.MiContainerName;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

final class McTaskBuilderProperties {
	private MiContainerName containerName = McContainerName.undefined();
	private MiPaneName paneName = McPaneName.undefined();
	private MiKey actionName = McKey.undefined();
	private MiExprDataValues userInput = McExprDataValues.create();
	private MiParameters parameters = McParameters.create();
	private MiParameters readParameters = McParameters.create();
	private MiValueInspector containerKey = McRecordValue.recordValue();
	/**
	 * Printed by toString as "matchAny/single", so false is read as the single-match case.
	 */
	private boolean matchAny = false;
	private String matchExpressionStr = "";
	/**
	 * Defaults to true until setIgnoreDisabledAction changes it.
	 */
	private boolean ignoreDisabledAction = true;
	private McStringDataValue userName = McStr.EMPTY;
	private McStringDataValue employeeNumber = McStr.EMPTY;
	private McStringDataValue roleInstance = McStr.EMPTY;
	private MiDataValues miscValues = McDataValues.dataValues();
	/**
	 * Zero means unset; getMaxReAttempts reports none for any value of zero or below.
	 */
	private int maxReAttempts = 0;
	private int minSecondsBetweenReAttempts = 0;
	private int maxDurationInMinutes = 0;
	/**
	 * Kept apart from maxDurationInMinutes. setMaxDuration and setUnlimitedMaxDuration each reset
	 * the other setting, so a finite limit and the unlimited flag are never active together.
	 */
	private boolean noDurationLimit = false;
	/**
	 * Stays none until setGroupId is called.
	 */
	private MiOpt<McStringDataValue> groupId = McOpt.none();
	private McTaskCallbackHandling callbackHandling = McTaskCallbackHandling.NONE;
	private McEmailNotification emailNoticiationBehavior = McEmailNotification.NONE;

	public McTaskBuilderProperties() {}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder()
				.append(containerName.asString()).append('@').append(paneName.asString()).append('\n')
				.append(actionName.asCanonical()).append('\n')
				.append("Container Key:\n").append(containerKey)
				.append(", matchAny/single=").append(matchAny).append('\n')
				.append("Matching:\n").append(matchExpressionStr).append('\n');
		// Only the first set identity is printed, checked in the order user, employee, role; any
		// later one is left out even if it is set.
		if (!userName.isNull()) {
			sb.append("Run as user: ").append(userName.stringValue()).append('\n');
		} else if (!employeeNumber.isNull()) {
			sb.append("Run as employee: ").append(employeeNumber.stringValue()).append('\n');
		} else if (!roleInstance.isNull()) {
			sb.append("Run as role instance: ").append(roleInstance.stringValue()).append('\n');
		}
		sb.append("Other:\n").append(miscValues).append('\n')
				.append("Callback Handling:\n").append(callbackHandling).append('\n')
				.append("Email-on-completion:\n").append(emailNoticiationBehavior);
		return sb.toString();
	}

	final MiContainerName getContainerName() {
		return containerName;
	}

	final void setContainerName(final MiContainerName containerName) {
		this.containerName = containerName;
	}

	final MiPaneName getPaneName() {
		return paneName;
	}

	final void setPaneName(final MiPaneName paneName) {
		this.paneName = paneName;
	}

	final MiKey getActionName() {
		return actionName;
	}

	final void setActionName(final MiKey actionName) {
		this.actionName = actionName;
	}

	final MiExprDataValues getUserInput() {
		return userInput;
	}

	final void setUserInput(final MiExprDataValues userInput) {
		// Stores a copy, so later changes to the caller's object are not seen here. The cast means
		// the argument must also implement MiExprDataInspector, or a ClassCastException is thrown.
		this.userInput = McExprDataValues.createCopy((MiExprDataInspector) userInput);
	}

	final MiParameters getParameters() {
		return parameters;
	}

	final void setParameters(final MiParameters parameters) {
		// Copied like the user input; readParameters below gets the same treatment.
		this.parameters = McParameters.createCopy(parameters);
	}

	final void setReadParameters(final MiParameters readParameters) {
		this.readParameters = McParameters.createCopy(readParameters);
	}

	final MiValueInspector getContainerKey() {
		return containerKey;
	}

	final MiParameters getReadParameters() {
		return readParameters;
	}

	final void setContainerKey(final MiValueInspector containerKey) {
		this.containerKey = containerKey;
	}

	final boolean isMatchAny() {
		return matchAny;
	}

	final void setMatchAny(final boolean matchAny) {
		this.matchAny = matchAny;
	}

	final void setMatchExpressionString(final String expression) {
		this.matchExpressionStr = expression;
	}

	final String getMatchExpressionString() {
		return matchExpressionStr;
	}

	final boolean isIgnoreDisabledAction() {
		return ignoreDisabledAction;
	}

	final void setIgnoreDisabledAction(final boolean ignore) {
		this.ignoreDisabledAction = ignore;

	}

	final McStringDataValue getUserName() {
		return userName;
	}

	final void setUserName(final McStringDataValue userName) {
		this.userName = userName;
	}

	final McStringDataValue getEmployeeNumber() {
		return employeeNumber;
	}

	final void setEmployeeNumber(final McStringDataValue employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	final McStringDataValue getRoleInstance() {
		return roleInstance;
	}

	final void setRoleInstance(final McStringDataValue roleInstanceKey) {
		this.roleInstance = roleInstanceKey;
	}

	final void setMaxReAttempts(final int maxReAttemptsNumber) {
		this.maxReAttempts = maxReAttemptsNumber;
	}

	/**
	 * For example, 3 gives opt(3), while 0 or -2 gives none.
	 */
	final MiOpt<Integer> getMaxReAttempts() {
		if (maxReAttempts > 0) {
			return McOpt.opt(maxReAttempts);
		} else {
			return McOpt.none();
		}
	}

	final void setMinSecsBetweenReAttempts(final int secondsBetweenReAttempts) {
		this.minSecondsBetweenReAttempts = secondsBetweenReAttempts;
	}

	final MiOpt<Integer> getMinSecsBetweenReAttempts() {
		if (minSecondsBetweenReAttempts > 0) {
			return McOpt.opt(minSecondsBetweenReAttempts);
		} else {
			return McOpt.none();
		}
	}

	final void setMaxDuration(final int durationInMinutes) {
		this.maxDurationInMinutes = durationInMinutes;
		// Clears the unlimited flag, so a finite limit set after setUnlimitedMaxDuration takes
		// over.
		this.noDurationLimit = false;
	}

	final void setUnlimitedMaxDuration() {
		this.noDurationLimit = true;
		// Zeroing the minutes makes getMaxDurationInMinutes return none while the flag is set.
		this.maxDurationInMinutes = 0;
	}

	final MiOpt<Integer> getMaxDurationInMinutes() {
		if (maxDurationInMinutes > 0) {
			return McOpt.opt(maxDurationInMinutes);
		} else {
			return McOpt.none();
		}
	}

	final boolean isNoDurationLimit() {
		return noDurationLimit;
	}

	final MiDataValues getMiscValues() {
		return miscValues;
	}

	final void setMiscValues(final MiDataValues miscValues) {
		this.miscValues = miscValues;
	}

	public McTaskCallbackHandling getCallbackHandling() {
		return callbackHandling;
	}

	public McEmailNotification getEmailNotification() {
		return emailNoticiationBehavior;
	}

	final void setCallbackHandling(final McTaskCallbackHandling callbackHandling) {
		this.callbackHandling = callbackHandling;
	}

	final void setEmailNotification(final McEmailNotification emailNotificationBehavior) {
		this.emailNoticiationBehavior = emailNotificationBehavior;
	}

	final MiOpt<McStringDataValue> getGroupId() {
		return groupId;
	}

	final void setGroupId(final McStringDataValue groupId) {
		this.groupId = McOpt.opt(groupId);
	}
}
