/*
 * A container factory that also has a decorated extension contribution and supports ordering and
 * typed equality.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.util.MiEqualsTS;

/**
 * Comparable and MiEqualsTS are both typed to this interface, so factories are compared only with
 * one another.
 */
public interface MiDecoratedContainerFactory extends MiDecoratedExtensionContribution, MiIdentifiedContainerFactory, Comparable<MiDecoratedContainerFactory>, MiEqualsTS<MiDecoratedContainerFactory> { }
