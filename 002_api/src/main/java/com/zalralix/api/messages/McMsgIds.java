/*
 * Holds fixed MiId constants naming error conditions, each created once from a literal string when
 * the class is initialized. Every string starts with "S-", and the string of each constant is its
 * identity. These ids can be attached to messages through McMsg factories such as msg(MiText,
 * MiId) and read back through getId, containsId or MiMsgId.getMsgId. Editing a literal therefore
 * changes the id that any code holding these constants compares against.
 */
package com.zalralix.api.messages;

import com.zalralix.util.McId;
import com.zalralix.util.MiId;

/**
 * Holds only static constants and no instance state.
 */
public final class McMsgIds {

	public static final MiId FILE_NOT_ACCEPTED = McId.id("S-270ab068");

	/**
	 * Ids for failed calls and for MQL from-restrictions, named as the constants state.
	 */
	public static final MiId CALL_EXC_ID = McId.create("S-bad7ac0b");
	public static final MiId MQL_FROM_RESTRICTION_EXC_ID = McId.create("S-b7e57d08");

	/**
	 * Ids for access, deadlock, interruption, duplicate key, navigation, record and resource
	 * conditions, one per condition.
	 */
	public final static MiId ACCESS_DENIED_EXC_ID = McId.create("S-acce55d9");
	public final static MiId DEADLOCK_EXC_ID = McId.create("S-dead10c4");
	public final static MiId INTERRUPTED_EXC_ID = McId.create("S-cedeca11");
	public final static MiId KEY_EXISTS_EXC_ID = McId.create("S-de7ec7ed");
	public final static MiId NAVIGATION_FAILED_EXC_ID = McId.create("S-5a11fa11");
	public final static MiId RECORD_CHANGED_EXC_ID = McId.create("S-2ec02d0f");
	public final static MiId RECORD_IN_USE_EXC_ID = McId.create("S-0cc091ed");
	public final static MiId RESOURCE_LOCKED_EXC_ID = McId.create("S-1510c4ed");
	public final static MiId RESOURCE_NOT_FOUND_EXC_ID = McId.create("S-10c84fe7");

	/**
	 * Ids for login reconfiguration and expired users.
	 */
	public final static MiId LOGIN_RECONFIG_EXC_ID = McId.create("S-10612cf6");
	public final static MiId USER_EXPIRED_EXC_ID = McId.create("S-30c77ba4");

	// Mail id's
	public final static MiId SEND_EMAIL_ILLIGAL_EMAIL_CHARS_ID = McId.create("S-307d0093");

	// Images component errors
	public static final MiId IMAGES_IMAGE_TOO_LARGE_ID = McId.create("S-bc5eb5e6");
	/**
	 * Each image failure has its own id, so a caller can tell an empty image from an oversized one
	 * by id rather than by text.
	 */
	public static final MiId IMAGES_IMAGE_IS_EMPTY_ID = McId.create("S-a9eA2D9a");
	public static final MiId IMAGES_UNRECOGNIZED_IMAGE_FORMAT_ID = McId.create("S-b8b9c283");
	public static final MiId IMAGES_UNSUPPORTED_IMAGE_FORMAT_ID = McId.create("S-b0f03381");
	public static final MiId IMAGES_MALICIOUS_IMAGE_ID = McId.create("S-b0cf424c");
	public static final MiId IMAGES_INVALID_RESIZE_DIMENSIONS_ID = McId.create("S-02ac37d4");

	// Web service error ids

	public static final MiId WS_IMAGES_MALFORMED_IMAGE_ID_ID = McId.create("S-7b5ddc1a");
	/**
	 * Web service image ids, which separate malformed, unknown and forbidden image ids.
	 */
	public static final MiId WS_IMAGES_UNKNOWN_IMAGE_ID_ID = McId.create("S-27213da7");
	public static final MiId WS_IMAGES_FORBIDDEN_IMAGE_ID_ID = McId.create("S-745698ca");

	/**
	 * Container ids for a busy instance and for a table restriction that failed to evaluate.
	 */
	public static final MiId WS_CONTAINERS_CONTAINER_INSTANCE_BUSY_ID = McId.create("S-fa126bd5");
	public static final MiId WS_CONTAINERS_TABLE_RESTRICTION_EVAL_FAILURE_ID = McId.create("S-22d5724e");

	/**
	 * Ids for request header checks, kept apart per header and per problem: misplaced, invalid
	 * value, and for some headers already used or irrelevant.
	 */
	public static final MiId WS_CONTAINERS_MALFORMED_IMAGE_REFERENCE_ID = McId.create("S-146ad745");
	public static final MiId WS_CONTAINERS_MISPLACED_PATIENCE_SECONDS_HEADER_ID = McId.create("S-86aa35f9");
	public static final MiId WS_CONTAINERS_INVALID_VALUE_IN_PATIENCE_SECONDS_HEADER_ID = McId.create("S-40fa0ea8");
	public static final MiId WS_CONTAINERS_MISPLACED_EVENTS_REQUEST_ID_HEADER_ID = McId.create("S-6240ffa4");
	public static final MiId WS_CONTAINERS_INVALID_VALUE_IN_EVENTS_REQUEST_ID_HEADER_ID = McId.create("S-6a786b5a");
	public static final MiId WS_CONTAINERS_EVENTS_REQUEST_ALREADY_USED_ID = McId.create("S-421b4a3f");
	public static final MiId WS_CONTAINERS_MISPLACED_EVENTS_REQUEST_EXPIRY_SECONDS_HEADER_ID = McId.create("S-aa7621cb");
	public static final MiId WS_CONTAINERS_IRRELEVANT_EVENTS_REQUEST_EXPIRY_SECONDS_HEADER_ID = McId.create("S-a38223da");
	public static final MiId WS_CONTAINERS_INVALID_VALUE_IN_EVENTS_REQUEST_EXPIRY_SECONDS_HEADER_ID = McId.create("S-8e351b28");

	/**
	 * Id for a container application action that was cancelled.
	 */
	public static final MiId WS_CONTAINERS_APPLICATION_ACTION_CANCELLED_ID = McId.create("S-0eac017d");

	/**
	 * Ids for the events service: missing service, too many subscribers and a bad last event id.
	 */
	public static final MiId WS_EVENTS_EVENTS_SERVICE_MISSING = McId.create("S-07210ca5");
	public static final MiId WS_EVENTS_TOO_MANY_SUBSCRIBERS_ID = McId.create("S-4a2a1430");
	public static final MiId WS_EVENTS_INVALID_LAST_EVENT_ID_ID = McId.create("S-ba7b41ac");

	/**
	 * Ids for rejected events requests: invalid id, invalid expiry and unknown request.
	 */
	public static final MiId WS_EVENTS_INVALID_EVENTS_REQUEST_ID_ID = McId.create("S-173b4c04");
	public static final MiId WS_EVENTS_INVALID_REQUEST_EXPIRY_ID = McId.create("S-27b4aede");
	public static final MiId WS_EVENTS_UNKNOWN_REQUEST_ID = McId.create("S-b1d1cd82");

}
