/*
 * Supplies the user's edits to user-change events as MiUserData.
 */
package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiUserData;

public interface MiUserDataProvider {
	MiUserData getUserData();
}
