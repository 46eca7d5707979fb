/*
 * A progresser for the local runner that combines the launcher and chainer progresser contracts
 * with three primary progress steps.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.MiContainerProgresser;

/**
 * Each primary method takes the same parameters and properties and returns the progress properties
 * for that step.
 */
public interface MiContainerRunnerProgresser extends MiContainerProgresser, MiContainerChainerProgresser {
	
	public McContainerProgressProperties primaryStart(MiParameters parameters, MiProperties properties) throws Exception;
	
	public McContainerProgressProperties primaryStep(MiParameters parameters, MiProperties properties) throws Exception;
	
	/**
	 * Sub-step sits beside start and step; any ordering among the three is left to the
	 * implementation.
	 */
	public McContainerProgressProperties primarySubStep(MiParameters parameters, MiProperties properties) throws Exception;
	
}
