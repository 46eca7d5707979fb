/*
 * Package-private interface joining two event-control contracts without adding members.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.launcher.internal.MiContainerBase;

interface MiEventControl extends MiContainerRunner.MiEventBase, MiContainerBase.MiEventControl {

}
