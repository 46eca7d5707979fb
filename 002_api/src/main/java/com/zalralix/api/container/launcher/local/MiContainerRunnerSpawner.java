/*
 * A spawner for the local runner that merges the chainer launcher and spawner contracts.
 */
package com.zalralix.api.container.launcher.local;

public interface MiContainerRunnerSpawner extends MiContainerChainerLauncher, MiContainerSpawner { }
