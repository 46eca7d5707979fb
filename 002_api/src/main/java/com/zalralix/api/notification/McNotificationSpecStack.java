/*
 * Assembles a notification type extension from nested push and pop calls and tracks the open scope
 * in a state field. Inside a notification, a query and a workspace link can be pushed; the link
 * holds a description, a waypoint list of waypoints, and a target. Each pop builds the inner
 * builder, hands it to its parent and moves the state back to the enclosing scope. popNotification
 * stores the finished extension, which getNotificationTypeExtension then returns. All push methods
 * except pushQuery set the state without checking it; all pops except popQuery assert the expected
 * state first.
 */
package com.zalralix.api.notification;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.List;

public final class McNotificationSpecStack implements MiNotificationSpecStack, MiNotificationSpecStack.MiStackBuilder {

	/**
	 * Stays none until popNotification runs; each later notification replaces it.
	 */
	private MiOpt<MiNotificationTypeExtension> notificationTypeExtensionPtr = McOpt.none();
	private McNotificationTypeExtension.Builder notificationTypeExtensionBuilder;
	private McQuerySpec.Builder querySpecBuilder;
	/**
	 * Created by pushNotification, and the same list object goes to the query spec in popQuery.
	 * Columns added afterwards in description, waypoint or target scope therefore still end up in
	 * that query spec's list.
	 */
	private MiList<MiKey> columns;
	private McWorkspaceLinkSpec.Builder workspaceLinkSpecBuilder;
	private MiPair<McDataValue, MiList<MiKey>> description;
	private McPaneLinkSpec.Builder waypointBuilder;
	private McPaneLinkSpec.Builder targetBuilder;
	private MiList<MiPaneLinkSpec> waypoints;
	/**
	 * One list shared by the waypoint and target scopes. pushWaypoint and pushTarget each start a
	 * fresh list, and the matching pop hands it to its builder.
	 */
	private MiList<MiPair<MiKey, MiKey>> matchPairs;

	public static MiNotificationSpecStack.MiStackBuilder create() {
		return new McNotificationSpecStack();
	}

	private McNotificationSpecStack() {
	}

	enum State {
		UNDEFINED,
		NOTIFICATIONSCOPE,
		QUERYSCOPE,
		WORKSPACELINKSCOPE,
		DESCRIPTIONSCOPE,
		WAYPOINTLISTSCOPE,
		WAYPOINT,
		TARGET
	}

	/**
	 * Null before the first push, not UNDEFINED; UNDEFINED is set only by popNotification.
	 */
	State state;

	@Override
	public void pushNotification(MiKey notificationType, MiText title) {
		state = State.NOTIFICATIONSCOPE;
		notificationTypeExtensionBuilder = new McNotificationTypeExtension.Builder(notificationType, title);
		columns = McTypeSafe.createArrayList(5);
	}

	@Override
	public void pushQuery(MiKey entity) {
		McAssert.assertTrue(state == State.NOTIFICATIONSCOPE, "In order to push a query we must be in the notifiction scope");
		querySpecBuilder = new McQuerySpec.Builder(entity);
		state = State.QUERYSCOPE;
	}

	@Override
	public void restriction(MiExpression<McBooleanDataValue> restriction) {
		McAssert.assertTrue(state == State.QUERYSCOPE, "In order to set a restriction we must be in the query scope");
		querySpecBuilder.setRestriction(restriction);
	}

	/**
	 * Does not check the state; it relies on pushQuery having created querySpecBuilder and on
	 * pushNotification having created the columns and the notification builder.
	 */
	@Override
	public void popQuery() {
		querySpecBuilder.setColumns(columns);
		notificationTypeExtensionBuilder.setQuerySpec(querySpecBuilder.build());
		querySpecBuilder = null;
		state = State.NOTIFICATIONSCOPE;
	}

	@Override
	public void popNotification() {
		McAssert.assertTrue(state == State.NOTIFICATIONSCOPE, "In order to pop a notifiation we must be in the notifiction scope");
		// The extension is built here from whatever query and link specs were popped into the
		// builder; parts that were never pushed keep the Builder defaults.
		notificationTypeExtensionPtr = McOpt.opt(notificationTypeExtensionBuilder.build());
		notificationTypeExtensionBuilder = null;
		columns = null;
		state = State.UNDEFINED;
	}

	@Override
	public void addColumn(MiKey column) {
		// Query scope is not in the allowed list, so columns reach the query spec only through the
		// shared list from the description, waypoint or target scopes.
		McAssert.assertTrue(state == State.DESCRIPTIONSCOPE || state == State.WAYPOINT || state == State.TARGET,
				"In order to set the add a column we must be in either description scope, waypoint scope or target scope");
		columns.add(column);
	}

	@Override
	public void pushWorkspaceLinkSpec(MiKey workspaceName, MiKey iconName) {
		state = State.WORKSPACELINKSCOPE;
		workspaceLinkSpecBuilder = new McWorkspaceLinkSpec.Builder(workspaceName, iconName);
	}

	@Override
	public void popWorkspaceLinkSpec() {
		McAssert.assertTrue(state == State.WORKSPACELINKSCOPE, "In order to pop a workspace link spec we must be in the workspace link scope");
		// Replaces the Builder's empty default link spec with the one assembled in this scope.
		notificationTypeExtensionBuilder.setWorkspaceLinkSpec(workspaceLinkSpecBuilder.build());
		workspaceLinkSpecBuilder = null;
		state = State.NOTIFICATIONSCOPE;
	}

	@Override
	public MiOpt<MiNotificationTypeExtension> getNotificationTypeExtension() {
		return notificationTypeExtensionPtr;
	}

	@Override
	public void pushWaypoints() {
		state = State.WAYPOINTLISTSCOPE;
		waypoints = McTypeSafe.createArrayList(5);
	}

	@Override
	public void popWaypoints() {
		McAssert.assertTrue(state == State.WAYPOINTLISTSCOPE, "In order to pop a pane link spec we must be in the pane link scope");
		// Needs an open workspace link builder from pushWorkspaceLinkSpec, or this fails on null.
		workspaceLinkSpecBuilder.setWaypoints(waypoints);
		waypoints = null;
		state = State.WORKSPACELINKSCOPE;
	}

	@Override
	public void pushDescription(McDataValue value) {
		state = State.DESCRIPTIONSCOPE;
		MiList<MiKey> arguments = McTypeSafe.createArrayList();
		description = new McPair<McDataValue, MiList<MiKey>>(value, arguments);
	}

	@Override
	public void popDescription() {
		McAssert.assertTrue(state == State.DESCRIPTIONSCOPE, "In order to pop a title we must be in the title scope");
		// The whole value and argument pair is handed to the link builder; the description field
		// is then cleared for the next pushDescription.
		workspaceLinkSpecBuilder.setDescription(description);
		description = null;
		state = State.WORKSPACELINKSCOPE;
	}

	@Override
	public void addDescriptionArgument(MiKey argument) {
		McAssert.assertTrue(state == State.DESCRIPTIONSCOPE, "In order to add a title argument we must be in the title scope");
		// Appends to the list that pushDescription stored in the pair, reached through getData().
		description.getData().add(argument);
	}

	@Override
	public void pushWaypoint(MiKey paneName) {
		state = State.WAYPOINT;
		waypointBuilder = new McPaneLinkSpec.Builder(paneName);
		matchPairs = McTypeSafe.createArrayList(5);
	}

	@Override
	public void setPaneRestrictionTitle(MiText paneRestrictionTitle) {
		McAssert.assertTrue(state == State.WAYPOINT || state == State.TARGET,
				"In order to set the pane restriction title we must be in either the waypoint scope or the target scope");
		// Sends the title to whichever pane builder is open: the waypoint builder in WAYPOINT, the
		// target builder in TARGET.
		switch (state) {
		case WAYPOINT:
			waypointBuilder.setPaneRestrictionTitle(paneRestrictionTitle);
			break;
		case TARGET:
			targetBuilder.setPaneRestrictionTitle(paneRestrictionTitle);
			break;
		default:
			throw McError.create("This state: '" + state + "' is not handled");

		}

	}

	@Override
	public void addMatchPair(MiPair<MiKey, MiKey> matchPair) {
		McAssert.assertTrue(state == State.WAYPOINT || state == State.TARGET,
				"In order to set the add a match pair we must be in either the waypoint scope or the target scope");
		matchPairs.add(matchPair);
	}

	@Override
	public void popWaypoint() {
		McAssert.assertTrue(state == State.WAYPOINT, "In order to set the pop a waypoint we must be in the waypoint scope");
		waypointBuilder.setMatchPair(matchPairs);
		// The built waypoint goes into the list from pushWaypoints, so popWaypoint without an open
		// waypoint list fails on null.
		waypoints.add(waypointBuilder.build());
		matchPairs = null;
		waypointBuilder = null;
		state = State.WAYPOINTLISTSCOPE;
	}

	@Override
	public void pushTarget(MiKey paneName, MiKey paneField) {
		state = State.TARGET;
		// Only targets set a pane field; waypoints keep the undefined default from
		// McPaneLinkSpec.Builder.
		targetBuilder = new McPaneLinkSpec.Builder(paneName).setPaneField(paneField);
		matchPairs = McTypeSafe.createArrayList(5);
	}

	@Override
	public void popTarget() {
		McAssert.assertTrue(state == State.TARGET, "In order to set the pop a pane we must be in the pane scope");
		targetBuilder.setMatchPair(matchPairs);
		workspaceLinkSpecBuilder.setTarget(targetBuilder.build());
		matchPairs = null;
		targetBuilder = null;
		state = State.WORKSPACELINKSCOPE;
	}

	@Override
	public void addRemoveWith(MiKey entity, List<MiKey> fields) {
		// No state check; it only needs a notification builder, so it works anywhere between
		// pushNotification and popNotification.
		notificationTypeExtensionBuilder.addRemoveWithSpec(new McRemoveWithSpec(entity, fields));
	}

	@Override
	public MiNotificationSpecStack build() {
		return this;
	}

}
