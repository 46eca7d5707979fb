package com.zalralix.api.container.launcher;

/**
 * This is the container factory interface for popup containers.
 */
public interface MiPopupContainerFactory extends MiContainerFactory {
}
