/*
 * Read side of one notification type: its key, title, workspace link, optional query and
 * remove-with specs.
 */
package com.zalralix.api.notification;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import java.util.List;

public interface MiNotificationTypeExtension {

	MiKey getNotificationType();

	MiText getTitle();

	MiWorkspaceLinkSpec getWorkspaceLinkSpec();

	MiOpt<MiQuerySpec> getQuerySpec();

	List<MiRemoveWithSpec> getRemoveWithSpecs();

}
