/*
 * Path constants naming entries in the environment tree, each built once through
 * McEnvironmentPath.create when the interface is initialized. They fall into groups for layouts,
 * limits, notifications, navigation targets, user and company data, and popup filtering. Each
 * group has a parent path followed by single-element names such as "all" or "order". This
 * interface does not join them, so callers must combine a child name with its parent themselves.
 * Other names, such as the user and company entries, already contain the "." delimiter of
 * MiEnvironment.Path.
 */
package com.zalralix.api.environment;

public interface MiConstants {

	/**
	 * Fields of an interface are implicitly public, static and final, so each constant is one
	 * shared Path instance for all users.
	 */
	MiEnvironment.Path SYSTEM_PATH = McEnvironmentPath.create("system");
	MiEnvironment.Path LAYOUTS_PATH = McEnvironmentPath.create("layouts");
	MiEnvironment.Path LAYOUT_EQUATION_CACHE_SIZE = McEnvironmentPath.create("equation-cache-size");

	MiEnvironment.Path LIMITS_PATH = McEnvironmentPath.create("limits");
	MiEnvironment.Path LIMITS_MAX_ABSOLUTE_AMOUNT_VALUE = McEnvironmentPath.create("MaxAbsoluteAmountValue");

	MiEnvironment.Path NOTIFICATIONS_PATH = McEnvironmentPath.create("notifications");
	MiEnvironment.Path NOTIFICATIONS_RECALCULATION_IN_BACKGROUND = McEnvironmentPath.create("recalculation-in-background");
	MiEnvironment.Path NOTIFICATIONS_RECALCULATION_INITIAL_DELAY = McEnvironmentPath.create("recalculation-initial-delay");
	MiEnvironment.Path NOTIFICATIONS_RECALCULATION_INTERVAL = McEnvironmentPath.create("recalculation-interval");
	MiEnvironment.Path NOTIFICATIONS_RECALCULATION_QUARANTINE = McEnvironmentPath.create("recalculation-quarantine");

	MiEnvironment.Path BO_PATH = McEnvironmentPath.create("bo-path");
	MiEnvironment.Path DISABLE_BO_PERFORMANCE_FIX = McEnvironmentPath.create("disable-bo-performance-fix");
	MiEnvironment.Path ANALYZER_PATH = McEnvironmentPath.create("analyzer");
	MiEnvironment.Path OPEN_ANALYZER_LINKS_IN = McEnvironmentPath.create("open-analyzer-links-in");
	MiEnvironment.Path SEARCH_PATH = McEnvironmentPath.create("search");
	MiEnvironment.Path MANUAL_ALL_PANES = McEnvironmentPath.create("manual-all-panes");
	MiEnvironment.Path MANUAL_FOREIGN_KEY_PANES = McEnvironmentPath.create("manual-foreign-key-panes");

	/**
	 * These names hold several "."-separated elements in one string, unlike the single-element
	 * names above.
	 */
	MiEnvironment.Path USER_ENCRYPTED_ACCESS_CODE = McEnvironmentPath.create("user.info.EncrypedAccessCode");
	MiEnvironment.Path USER_EMPLOYEE_MAIL = McEnvironmentPath.create("user.employeeinfo.ElectronicMailAddress");
	MiEnvironment.Path USER_ROLE_NAMES = McEnvironmentPath.create("user.roles.NameOfRole");
	MiEnvironment.Path USER_ROLE_KEYS = McEnvironmentPath.create("user.roles.InstanceKey");
	MiEnvironment.Path USER_COMPANY_NUMBER = McEnvironmentPath.create("company.info.CompanyNumber");
	MiEnvironment.Path PORT_AND_SERVER_PATH = McEnvironmentPath.create("system.parameters.MailPortAndServer");
	MiEnvironment.Path WEB_CLIENT_PORT_AND_SERVER_PATH = McEnvironmentPath.create("system.parameters.iAccessURL.String1");

	MiEnvironment.Path MCSL_CONFIGURATION = McEnvironmentPath.create("com.zalralix.environment.mcsl.configuration");

	/**
	 * The four names after this parent are single elements and carry no prefix of their own.
	 */
	MiEnvironment.Path POPUP_FILTER_PATH = McEnvironmentPath.create("popupfilter");
	MiEnvironment.Path POPUP_FILTER_ALL = McEnvironmentPath.create("all");
	MiEnvironment.Path POPUP_FILTER_SPECIFIC = McEnvironmentPath.create("specific");
	MiEnvironment.Path POPUP_FILTER_RESTRAIN = McEnvironmentPath.create("restrain");
	MiEnvironment.Path POPUP_FILTER_ORDER = McEnvironmentPath.create("order");

	MiEnvironment.Path DOCUMENTATION_URL = McEnvironmentPath.create("documentation.Url");

}
